package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writing and reading of the values of a Play services binder call (GMS library copy): a boolean as an int,
 * a parcelable behind an int flag telling whether it is present.
 */
public final class ParcelUtils {

    private ParcelUtils() {
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        // Any non-zero int reads as true, not only the 1 that writeBoolean writes.
        return parcel.readInt() != 0;
    }

    /**
     * Writes 0 for null, else 1 followed by the value.
     */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Flags 0 write the value as plain data, not as a return value.
            value.writeToParcel(parcel, 0);
        }
    }

    /**
     * Reads what {@link #writeParcelable} wrote: null when the flag is 0.
     */
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // No class name precedes the value, so the creator must match the type that was written.
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
