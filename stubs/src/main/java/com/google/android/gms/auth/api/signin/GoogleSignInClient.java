// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (Google sign-in). getSignInIntent: an
// intent for SignInActivity, which ends the sign-in as cancelled; signOut: a finished task, as nobody is ever
// signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import unnamed.TaskSource;

public class GoogleSignInClient
{
    private final Context context;

    GoogleSignInClient(Context context)
    {
        this.context = context;
    }

    public Intent getSignInIntent()
    {
        return new Intent(context, SignInActivity.class);
    }

    public Task<Void> signOut()
    {
        TaskSource<Void> source = new TaskSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
