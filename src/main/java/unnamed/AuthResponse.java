/*
 * Parcelable answer of a Play services sign-in, holding a version code, the connection result and
 * the resolved account. writeToParcel writes the three values as fields with ids 1 to 3 inside an
 * object header, and CREATOR supplies the reading side.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer of a sign-in: the connection result and the resolved account.
 */
public final class AuthResponse extends BaseParcelable {
    public static final Parcelable.Creator<AuthResponse> CREATOR = new ResultCreator();

    private final int versionCode;
    private final com.google.android.gms.common.ConnectionResult connectionResult;
    private final com.google.android.gms.common.internal.ResolveAccountResponse accountResponse;

    AuthResponse(int versionCode, com.google.android.gms.common.ConnectionResult connectionResult,
            com.google.android.gms.common.internal.ResolveAccountResponse accountResponse) {
        this.versionCode = versionCode;
        this.connectionResult = connectionResult;
        this.accountResponse = accountResponse;
    }

    public com.google.android.gms.common.ConnectionResult getConnectionResult() {
        return connectionResult;
    }

    public com.google.android.gms.common.internal.ResolveAccountResponse getAccountResponse() {
        return accountResponse;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The returned start is handed to finishObjectHeader after the last field, so every field
        // write must sit between these two calls.
        int start = ParcelWriter.beginObjectHeader(dest);
        // Each value is written under its field id, so changing an id or its order changes what a
        // reader of this parcel finds.
        ParcelWriter.writeInt(dest, 1, versionCode);
        ParcelWriter.writeParcelable(dest, 2, connectionResult, flags, false);
        ParcelWriter.writeParcelable(dest, 3, accountResponse, flags, false);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
