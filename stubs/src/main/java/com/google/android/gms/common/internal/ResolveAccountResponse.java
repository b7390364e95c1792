// Stand-in for com.google.android.gms.common.internal.ResolveAccountResponse (Google Play services): the answer to resolving the signed-in account, a connection result, handed on in parcels.
package com.google.android.gms.common.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

public class ResolveAccountResponse implements Parcelable
{
    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new Parcelable.Creator<ResolveAccountResponse>()
    {
        @Override
        public ResolveAccountResponse createFromParcel(Parcel in)
        {
            return new ResolveAccountResponse(in.readParcelable(ConnectionResult.class.getClassLoader()));
        }

        @Override
        public ResolveAccountResponse[] newArray(int size)
        {
            return new ResolveAccountResponse[size];
        }
    };

    private final ConnectionResult connectionResult;

    public ResolveAccountResponse(ConnectionResult connectionResult)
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
        // Only the connection result is parcelled; the library's response also carries an account
        // accessor binder and two flags about the sign-in.
        dest.writeParcelable(connectionResult, flags);
    }
}
