// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK). A login always ends as
// cancelled: the registered callback's onCancel is posted to the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager
{
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager()
    {
    }

    public static synchronized LoginManager getInstance()
    {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /** registerCallback: callback gets the outcome of the logins that follow. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
    {
        // The SDK ties the callback to callbackManager; here that argument is ignored.
        this.callback = callback;
    }

    /** logOut: nobody is logged in any more. */
    public void logOut()
    {
        Profile.setCurrentProfile(null);
    }

    /** logInWithReadPermissions: the login is cancelled. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        final FacebookCallback<LoginResult> target = callback;
        if (target == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> target.onCancel());
    }
}
