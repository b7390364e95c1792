// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google sign-in): the signed-in Google
// account. o() = getDisplayName, y() = getId. Sign-in always ends as cancelled here, so no account is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount
{
    private final String id;
    private final String displayName;

    GoogleSignInAccount(String id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }

    /** getDisplayName. */
    public String o()
    {
        return displayName;
    }

    /** getId. */
    public String y()
    {
        return id;
    }
}
