/*
 * Parcelable pairing a version code with an account request; the public constructor fixes the
 * version code at 1, and writeToParcel writes the two fields under ids 1 and 2 inside an object
 * header.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultHolder extends BaseParcelable {
    public static final Parcelable.Creator<ResultHolder> CREATOR = new ResultHolderCreator();

    private final int versionCode;
    private final com.google.android.gms.common.internal.ResolveAccountRequest accountInfo;

    ResultHolder(int versionCode, com.google.android.gms.common.internal.ResolveAccountRequest accountInfo) {
        this.versionCode = versionCode;
        this.accountInfo = accountInfo;
    }

    public ResultHolder(com.google.android.gms.common.internal.ResolveAccountRequest accountInfo) {
        this(1, accountInfo);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The returned start position must be handed to finishObjectHeader after the last field is
        // written.
        int startPosition = ParcelWriter.beginObjectHeader(dest);

        ParcelWriter.writeInt(dest, 1, versionCode);
        ParcelWriter.writeParcelable(dest, 2, accountInfo, flags, false);
        ParcelWriter.finishObjectHeader(dest, startPosition);
    }
}
