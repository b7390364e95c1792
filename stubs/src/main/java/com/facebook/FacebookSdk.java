// Stand-in for com.facebook.FacebookSdk (Facebook Android SDK): the SDK's application context and the executor
// its background work runs on. Nothing in the app initializes the Facebook SDK, so there is no application
// context to hand out.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FacebookSdk
{
    private static final Executor executor = Executors.newCachedThreadPool();

    private FacebookSdk()
    {
    }

    /** The application context the SDK was initialized with; it never is here. */
    public static Context getApplicationContext()
    {
        // The SDK throws FacebookSdkNotInitializedException here, not IllegalStateException.
        throw new IllegalStateException("The Facebook SDK has not been initialized");
    }

    public static Executor getExecutor()
    {
        return executor;
    }

    /** isInitialized: nothing in the app initializes the SDK. */
    public static boolean isInitialized()
    {
        return false;
    }
}
