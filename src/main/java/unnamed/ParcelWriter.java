package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes the numbered-field parcel layout {@link SafeParcelReader} reads: an object header with the
 * object's size, then each field as a header (field id in the low 16 bits, size in the high 16 bits,
 * or 0xffff there and the size in the next int) followed by its value.
 */
final class ParcelWriter {
    static final int OBJECT_HEADER = 0x4f45;

    private ParcelWriter() {
    }

    /** Writes the object header with room for its size; returns the position to hand to finishObjectHeader. */
    static int beginObjectHeader(Parcel parcel) {
        return beginField(parcel, OBJECT_HEADER);
    }

    static void finishObjectHeader(Parcel parcel, int start) {
        finishField(parcel, start);
    }

    static void writeInt(Parcel parcel, int id, int value) {
        // Size 4 goes in the high 16 bits, so a reader skips exactly the one int that follows. For
        // example, id 2 gives the header 0x00040002.
        parcel.writeInt(id | (4 << 16));
        parcel.writeInt(value);
    }

    /** A null value is written as an empty field when writeNull is set, else not at all. */
    static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                // The id alone has 0 in its high half, so the field reads as present with size 0.
                parcel.writeInt(id);
            }
            return;
        }
        int start = beginField(parcel, id);
        value.writeToParcel(parcel, flags);
        finishField(parcel, start);
    }

    private static int beginField(Parcel parcel, int id) {
        // 0xffff in the high half means the size is in the next int. The 0 holds that place until
        // finishField fills it in.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finishField(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // Writes the value's length into the slot four bytes before start, then returns to the
        // end. For example, start 8 and end 28 write 20 at position 4.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }
}
