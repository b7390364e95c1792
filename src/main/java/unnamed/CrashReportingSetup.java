/*
 * Turns on crash and error reporting once the Facebook SDK is initialized, each gated by its own
 * feature check. The two checks are independent, and each handler is enabled only when its own
 * callback reports true.
 */
package unnamed;

public class CrashReportingSetup {
    public static void enableReporting() {
        // Without an initialized SDK, neither feature is checked and nothing is enabled.
        if (!com.facebook.FacebookSdk.isInitialized()) {
            return;
        }

        com.facebook.internal.FeatureManager.checkFeature(com.facebook.internal.FeatureManager.Feature.CrashReport, new com.facebook.internal.FeatureManager.Callback() {
            @Override
            public void onCompleted(boolean enabled) {
                if (enabled) {
                    CrashHandler.enable();
                }

            }
        });
        com.facebook.internal.FeatureManager.checkFeature(com.facebook.internal.FeatureManager.Feature.ErrorReport, new com.facebook.internal.FeatureManager.Callback() {
            @Override
            public void onCompleted(boolean enabled) {
                if (enabled) {
                    ErrorReporter.enable();
                }

            }
        });
    }
}
