// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK) under its obfuscated name (l). Static b() =
// getInstance; a(f,h) = registerCallback, a() = logOut, b(Activity,Collection) = logInWithReadPermissions.
// A login always ends as cancelled: the registered callback's onCancel (h.a()) is posted to the main thread.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.f;
import com.facebook.h;
import com.facebook.y;

import java.util.Collection;

public class l
{
    private static l instance;

    private h<n> callback;

    private l()
    {
    }

    /** getInstance. */
    public static synchronized l b()
    {
        if (instance == null)
            instance = new l();
        return instance;
    }

    /** registerCallback: callback gets the outcome of the logins that follow. */
    public void a(f callbackManager, h<n> callback)
    {
        this.callback = callback;
    }

    /** logOut: nobody is logged in any more. */
    public void a()
    {
        y.a(null);
    }

    /** logInWithReadPermissions: the login is cancelled. */
    public void b(Activity activity, Collection<String> permissions)
    {
        final h<n> target = callback;
        if (target == null)
            return;
        new Handler(Looper.getMainLooper()).post(() -> target.a());
    }
}
