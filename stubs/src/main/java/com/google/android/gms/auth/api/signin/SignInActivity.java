// Part of the stand-in for Google sign-in (com.google.android.gms.auth.api.signin): the sign-in screen that
// GoogleSignInClient's sign-in intent opens. No Google account can be signed in here, so it ends at once with
// RESULT_CANCELED. The manifest declares it, as the Play services library's manifest declares its own.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
