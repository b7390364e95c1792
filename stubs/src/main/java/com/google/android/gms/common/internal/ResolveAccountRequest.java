// Stand-in for com.google.android.gms.common.internal.ResolveAccountRequest (Google Play services): asks for the signed-in account to be resolved; holds the account, handed on in parcels.
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class ResolveAccountRequest implements Parcelable
{
    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new Parcelable.Creator<ResolveAccountRequest>()
    {
        @Override
        public ResolveAccountRequest createFromParcel(Parcel in)
        {
            return new ResolveAccountRequest(in.readParcelable(Account.class.getClassLoader()));
        }

        @Override
        public ResolveAccountRequest[] newArray(int size)
        {
            return new ResolveAccountRequest[size];
        }
    };

    private final Account account;

    public ResolveAccountRequest(Account account)
    {
        this.account = account;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the account is parcelled; the library's request also carries a session id and a
        // hint of the signed-in Google account.
        dest.writeParcelable(account, flags);
    }
}
