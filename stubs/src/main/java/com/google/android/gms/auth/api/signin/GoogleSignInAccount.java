// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google sign-in): the signed-in Google
// account, handed on in parcels. Sign-in always ends as cancelled here, so no
// account is ever made.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only an id and a display name; the library's account also holds the email, the photo URL
 * and the tokens, and puts them in its parcels too.
 */
public class GoogleSignInAccount implements Parcelable
{
    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>()
    {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in)
        {
            return new GoogleSignInAccount(in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size)
        {
            return new GoogleSignInAccount[size];
        }
    };

    private final String id;
    private final String displayName;

    GoogleSignInAccount(String id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public String getId()
    {
        return id;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeString(displayName);
    }
}
