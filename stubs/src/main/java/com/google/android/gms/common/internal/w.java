// Stand-in for com.google.android.gms.common.internal.ResolveAccountRequest (Google Play services) under its
// obfuscated name (w): asks for the signed-in account to be resolved; holds the account, handed on in parcels.
package com.google.android.gms.common.internal;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

public class w implements Parcelable
{
    public static final Parcelable.Creator<w> CREATOR = new Parcelable.Creator<w>()
    {
        @Override
        public w createFromParcel(Parcel in)
        {
            return new w(in.readParcelable(Account.class.getClassLoader()));
        }

        @Override
        public w[] newArray(int size)
        {
            return new w[size];
        }
    };

    private final Account account;

    public w(Account account)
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
        dest.writeParcelable(account, flags);
    }
}
