// Stand-in for the Play services parcel helper (com.google.android.gms.internal.base, obfuscated name c). Static
// createParcelable reads a flag int, then the object when the flag is not 0.
package com.google.android.gms.internal.base;

import android.os.Parcel;
import android.os.Parcelable;

public final class c
{
    private c()
    {
    }

    /** Null when the parcel holds none. */
    public static <T extends Parcelable> T createParcelable(Parcel parcel, Parcelable.Creator<T> creator)
    {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
