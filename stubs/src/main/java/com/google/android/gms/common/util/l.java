// Stand-in for com.google.android.gms.common.util.PlatformVersion (Google Play services) under its obfuscated
// name (l): whether the device runs at least an Android version. e() = isAtLeastKitKat (API 19), i() = isAtLeastO
// (API 26).
package com.google.android.gms.common.util;

import android.os.Build;

public final class l
{
    private l()
    {
    }

    /** isAtLeastKitKat. */
    public static boolean e()
    {
        return Build.VERSION.SDK_INT >= 19;
    }

    /** isAtLeastO. */
    public static boolean i()
    {
        return Build.VERSION.SDK_INT >= 26;
    }
}
