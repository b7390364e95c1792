// Stand-in for the Play services parcel helper (com.google.android.gms.internal.base, obfuscated name c). Static
// a(Parcel, Creator) = createParcelable: a flag int, then the object when the flag is not 0.
package com.google.android.gms.internal.base;

import android.os.Parcel;
import android.os.Parcelable;

public final class c
{
    private c()
    {
    }

    /** createParcelable: null when the parcel holds none. */
    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator)
    {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
