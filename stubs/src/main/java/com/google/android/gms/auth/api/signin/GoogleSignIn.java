// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google sign-in). Sign-in always
// ends as cancelled: the client's sign-in screen answers RESULT_CANCELED, and reading an account from any
// result fails with the "sign-in cancelled" status.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;

import com.google.android.gms.tasks.Task;
import unnamed.TaskSource;

public final class GoogleSignIn
{
    /** Status code of a cancelled sign-in (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn()
    {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options)
    {
        return new GoogleSignInClient(context);
    }

    /** getSignedInAccountFromIntent: a finished task that failed with the "sign-in cancelled" status. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        TaskSource<GoogleSignInAccount> source = new TaskSource<>();
        source.setException(new ApiException(SIGN_IN_CANCELLED));
        return source.getTask();
    }
}
