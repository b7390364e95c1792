/*
 * Mutating calls each carry a timestamp and return nothing. Queries also return void and deliver
 * their answer to a BundleCallback2, so no call hands back a value directly. Activities, contexts
 * and property values pass as IObjectWrapper. onActivitySaveInstanceState likewise takes a
 * callback rather than returning a bundle. Answers therefore arrive only through callbacks.
 */
package unnamed;

import android.os.Bundle;

/**
 * The measurement service the analytics client hands its calls to. Results come back through a
 * bundle callback; times are wall-clock milliseconds.
 */
interface MeasurementService {
    void initialize(IObjectWrapper context, InitParams params, long timestamp);

    void logEvent(String name, String origin, Bundle params, boolean validated, boolean internal, long timestamp);

    void setUserProperty(String origin, String name, IObjectWrapper value, boolean overwrite, long timestamp);

    void getUserProperties(String packageName, String idString, boolean usePaths, BundleCallback2 callback);

    void getMaxUserProperties(String appId, BundleCallback2 callback);

    void setConditionalUserProperty(Bundle property, long timestamp);

    void getConditionalUserProperties(String origin, String name, BundleCallback2 callback);

    void setCurrentScreen(IObjectWrapper activity, String screenName, String screenClass, long timestamp);

    void getCurrentScreenName(BundleCallback2 callback);

    void getCurrentScreenClass(BundleCallback2 callback);

    void getGmpAppId(BundleCallback2 callback);

    void getCachedAppInstanceId(BundleCallback2 callback);

    void generateEventId(BundleCallback2 callback);

    void endAdUnitExposure(String adUnitId, long timestamp);

    void onActivityResumed(IObjectWrapper activity, long timestamp);

    void onActivitySaveInstanceState(IObjectWrapper activity, BundleCallback2 outState, long timestamp);

    void onActivityDestroyed(IObjectWrapper activity, long timestamp);
}
