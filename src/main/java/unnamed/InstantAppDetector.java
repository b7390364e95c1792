/*
 * Reports whether the app runs as an instant app, caching the answer in static fields keyed by the
 * application context. On Android O and later it asks the package manager; on earlier versions it
 * treats the presence of the instant-apps runtime class as the sign.
 */
package unnamed;

import android.content.Context;

public class InstantAppDetector {
    private static Boolean cachedResult;
    private static Context cachedContext;

    public static synchronized boolean isInstantApp2(Context context) {
        Context applicationContext = context.getApplicationContext();
        // A different application context, or an empty cache, forces a fresh check. The method is
        // synchronized because the two static fields are read and written together.
        if (cachedContext == null || cachedResult == null || cachedContext != applicationContext) {
            cachedResult = null;
            if (com.google.android.gms.common.util.PlatformVersion.isAtLeastO()) {
                cachedResult = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
            } else {
                boolean isInstantApp;
                try {
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    isInstantApp = true;
                } catch (ClassNotFoundException e) {
                    isInstantApp = false;
                }
                cachedResult = Boolean.valueOf(isInstantApp);
            }
            cachedContext = applicationContext;
            return cachedResult;
        }
        return cachedResult;
    }
}
