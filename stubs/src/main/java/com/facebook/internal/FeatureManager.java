// Stand-in for com.facebook.internal.FeatureManager (Facebook Android SDK). The features are switched on by the SDK's server settings, which are never fetched here, so each is off.
package com.facebook.internal;

public final class FeatureManager
{
    private FeatureManager()
    {
    }

    /** checkFeature: tells the callback whether the feature is on. */
    public static void checkFeature(Feature feature, Callback callback)
    {
        callback.onCompleted(false);
    }

    /** Callback. */
    public interface Callback
    {
        void onCompleted(boolean enabled);
    }

    /** Feature. */
    public enum Feature
    {
        CrashReport,
        ErrorReport
    }
}
