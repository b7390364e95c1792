// Stand-in for com.facebook.internal.FeatureManager (Facebook Android SDK) under its obfuscated name (j). Static
// a(d,c) = checkFeature(Feature, Callback); nested c = Callback (a(boolean) = onCompleted), d = Feature. The
// features are switched on by the SDK's server settings, which are never fetched here, so each is off.
package com.facebook.internal;

public final class j
{
    private j()
    {
    }

    /** checkFeature: tells the callback whether the feature is on. */
    public static void a(d feature, c callback)
    {
        callback.a(false);
    }

    /** Callback. */
    public interface c
    {
        /** onCompleted. */
        void a(boolean enabled);
    }

    /** Feature. */
    public enum d
    {
        CrashReport,
        ErrorReport
    }
}
