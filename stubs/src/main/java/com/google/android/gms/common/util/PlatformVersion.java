// Stand-in for com.google.android.gms.common.util.PlatformVersion (Google Play services): whether the device
// runs at least an Android version.
package com.google.android.gms.common.util;

import android.os.Build;

public final class PlatformVersion
{
    private PlatformVersion()
    {
    }

    /** API 19. */
    public static boolean isAtLeastKitKat()
    {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** API 26. */
    public static boolean isAtLeastO()
    {
        return Build.VERSION.SDK_INT >= 26;
    }
}
