// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google sign-in) under its obfuscated
// name (c). i() = getSignInIntent: an intent for SignInActivity, which ends the sign-in as cancelled;
// j() = signOut: a finished task, as nobody is ever signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import unnamed.TaskSource;
import unnamed.hy;

public class c
{
    private final Context context;

    c(Context context)
    {
        this.context = context;
    }

    /** getSignInIntent. */
    public Intent i()
    {
        return new Intent(context, SignInActivity.class);
    }

    /** signOut. */
    public hy<Void> j()
    {
        TaskSource<Void> source = new TaskSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
