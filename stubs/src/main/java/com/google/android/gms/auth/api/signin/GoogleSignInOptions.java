// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google sign-in): what a sign-in asks
// for. o = DEFAULT_SIGN_IN; nested a = Builder, with a(GoogleSignInOptions) = Builder(GoogleSignInOptions) and
// a() = build; v() = getScopes. The plain sign-in asks for nothing in particular, so options carry no settings.
package com.google.android.gms.auth.api.signin;

import java.util.ArrayList;

public class GoogleSignInOptions
{
    /** DEFAULT_SIGN_IN. */
    public static final GoogleSignInOptions o = new GoogleSignInOptions();

    private GoogleSignInOptions()
    {
    }

    /** getScopes: none, as the options carry no settings. */
    public ArrayList<Object> v()
    {
        return new ArrayList<>();
    }

    /** Builder. */
    public static final class a
    {
        public a(GoogleSignInOptions options)
        {
        }

        /** build. */
        public GoogleSignInOptions a()
        {
            return new GoogleSignInOptions();
        }
    }
}
