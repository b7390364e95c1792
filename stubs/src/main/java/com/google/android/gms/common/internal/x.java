// Stand-in for com.google.android.gms.common.internal.ResolveAccountResponse (Google Play services) under its
// obfuscated name (x): the answer to resolving the signed-in account, a connection result, handed on in parcels.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.b;

public class x implements Parcelable
{
    public static final Parcelable.Creator<x> CREATOR = new Parcelable.Creator<x>()
    {
        @Override
        public x createFromParcel(Parcel in)
        {
            return new x(in.readParcelable(b.class.getClassLoader()));
        }

        @Override
        public x[] newArray(int size)
        {
            return new x[size];
        }
    };

    private final b connectionResult;

    public x(b connectionResult)
    {
        this.connectionResult = connectionResult;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(connectionResult, flags);
    }
}
