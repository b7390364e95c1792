// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services): the outcome of connecting to a Play services API, a status code and a message, handed on in parcels.
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionResult implements Parcelable
{
    public static final Parcelable.Creator<ConnectionResult> CREATOR = new Parcelable.Creator<ConnectionResult>()
    {
        @Override
        public ConnectionResult createFromParcel(Parcel in)
        {
            return new ConnectionResult(in.readInt(), in.readString());
        }

        @Override
        public ConnectionResult[] newArray(int size)
        {
            return new ConnectionResult[size];
        }
    };

    private final int statusCode;
    private final String message;

    public ConnectionResult(int statusCode, String message)
    {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes only the code and the message; the real parcel also carries a resolution.
        dest.writeInt(statusCode);
        dest.writeString(message);
    }
}
