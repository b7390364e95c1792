// Stand-in for com.google.android.gms.common.ConnectionResult (Google Play services) under its obfuscated name
// (b): the outcome of connecting to a Play services API, a status code and a message, handed on in parcels.
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public class b implements Parcelable
{
    public static final Parcelable.Creator<b> CREATOR = new Parcelable.Creator<b>()
    {
        @Override
        public b createFromParcel(Parcel in)
        {
            return new b(in.readInt(), in.readString());
        }

        @Override
        public b[] newArray(int size)
        {
            return new b[size];
        }
    };

    private final int statusCode;
    private final String message;

    public b(int statusCode, String message)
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
        dest.writeInt(statusCode);
        dest.writeString(message);
    }
}
