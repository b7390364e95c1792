/*
 * Reads parcels laid out as numbered fields, each starting with an int header whose low 16 bits
 * give the field number and whose high 16 bits give the size or announce a size int that follows.
 * A creator first calls validateObjectHeader to learn where the object ends, then loops
 * readHeader, getFieldId and one typed read or skipUnknownField per field, and finishes with
 * ensureAtEnd. Each typed read consumes the field's size before its value, so calls must follow
 * the header they belong to.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads the numbered-field parcel layout that {@link ParcelWriter} writes.
 */
final class SafeParcelReader {
    private SafeParcelReader() {
    }

    static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    static int getFieldId(int header) {
        // For example header 0x00040002 is field 2.
        return header & 0xffff;
    }

    /** Reads the object header; returns the position where the object ends. */
    static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // The size is consumed before this check, but an object with the wrong field number fails
        // here before anything else is read.
        if (getFieldId(header) != ParcelWriter.OBJECT_HEADER) {
            throw new IllegalArgumentException("Expected object header, got 0x" + Integer.toHexString(header));
        }
        int end = start + size;
        // end below start catches an int overflow of start + size; end past dataSize catches a
        // size larger than the parcel holds.
        if (end < start || end > parcel.dataSize()) {
            throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        }
        return end;
    }

    static int readInt(Parcel parcel, int header) {
        // Fixed-width fields must declare exactly their width: an int field with size 8 throws
        // "Expected size 4 got 8".
        checkSize(parcel, header, 4);
        return parcel.readInt();
    }

    static long readLong(Parcel parcel, int header) {
        checkSize(parcel, header, 8);
        return parcel.readLong();
    }

    static boolean readBoolean(Parcel parcel, int header) {
        checkSize(parcel, header, 4);
        // Any nonzero int reads as true.
        return parcel.readInt() != 0;
    }

    /** The string of the field, or null for an empty field. */
    static String createString(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        // A zero size marks an empty field with no value bytes behind it, so null is returned
        // without reading further.
        if (size == 0) {
            return null;
        }
        String value = parcel.readString();
        // Jumping to start + size, rather than trusting where readString stopped, keeps the next
        // header aligned even when padding follows the value.
        parcel.setDataPosition(start + size);
        return value;
    }

    /** The bundle of the field, or null for an empty field. */
    static Bundle createBundle(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        Bundle value = parcel.readBundle();
        parcel.setDataPosition(start + size);
        return value;
    }

    /** The parcelable of the field, or null for an empty field. */
    static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (size == 0) {
            return null;
        }
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(start + size);
        return value;
    }

    static void skipUnknownField(Parcel parcel, int header) {
        // readSize may consume an extra int, so the skip is measured from the position after it.
        parcel.setDataPosition(parcel.dataPosition() + readSize(parcel, header));
    }

    static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }

    private static int readSize(Parcel parcel, int header) {
        // When the high 16 bits are all ones the size is the next int, as in 0xffff0002 followed
        // by 120; otherwise the high bits are the size, as in 0x00040002 with size 4.
        return (header & 0xffff0000) != 0xffff0000 ? (header >>> 16) & 0xffff : parcel.readInt();
    }

    private static void checkSize(Parcel parcel, int header, int expected) {
        int size = readSize(parcel, header);
        if (size != expected) {
            throw new IllegalArgumentException("Expected size " + expected + " got " + size);
        }
    }
}
