/*
 * Rebuilds a ResultHolder from a parcel by walking its numbered fields between the object header
 * and the object's end. Field 1 is read as an int and field 2 as a nested parcelable through its
 * own creator. Any other field is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a {@link ResultHolder} back: field 1 the version code, field 2 the account info.
 */
class ResultHolderCreator implements Parcelable.Creator<ResultHolder> {
    @Override
    public ResultHolder createFromParcel(Parcel parcel) {
        // end is the position where this object's bytes stop; fields are read until the position
        // reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        com.google.android.gms.common.internal.ResolveAccountRequest accountInfo = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // Fields may come in any order, and a field that is absent keeps its default, 0 or
            // null.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    accountInfo = SafeParcelReader.createParcelable(parcel, header, com.google.android.gms.common.internal.ResolveAccountRequest.CREATOR);
                    break;
                default:
                    // An unknown field number is skipped by its size, so extra fields do not break
                    // the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws when reading stopped short of end or ran past it.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ResultHolder(versionCode, accountInfo);
    }

    @Override
    public ResultHolder[] newArray(int size) {
        return new ResultHolder[size];
    }
}
