// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google sign-in): what a sign-in asks
// for. The plain sign-in asks for nothing in particular, so options carry no settings.
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions()
    {
    }

    /** None, as the options carry no settings. */
    public ArrayList<Object> getScopes()
    {
        return new ArrayList<>();
    }

    public static final class Builder
    {
        /**
         * The options passed in are ignored; the real Builder copies them.
         */
        public Builder(GoogleSignInOptions options)
        {
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions();
        }
    }
}
