// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK) under its obfuscated name (n); its real-named twin
// FacebookSdk does the work. e() = getApplicationContext, m() = getExecutor, h() = isInitialized (never, here).
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;

public final class n
{
    private n()
    {
    }

    /** getApplicationContext. */
    public static Context e()
    {
        return FacebookSdk.getApplicationContext();
    }

    /** isInitialized: nothing in the app initializes the SDK. */
    public static boolean h()
    {
        return false;
    }

    /** getExecutor. */
    public static Executor m()
    {
        return FacebookSdk.getExecutor();
    }
}
