/*
 * Carries one int result code across a parcel: writeToParcel writes it as a single int and CREATOR
 * reads that int back into a new instance, so the writing and reading sides must keep to this
 * one-int layout.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result code of resolving a failed sign-in connection, handed on in parcels.
 */
public final class ResolutionResponse implements Parcelable {
    public static final Parcelable.Creator<ResolutionResponse> CREATOR = new Parcelable.Creator<ResolutionResponse>() {
        @Override
        public ResolutionResponse createFromParcel(Parcel in) {
            return new ResolutionResponse(in.readInt());
        }

        @Override
        public ResolutionResponse[] newArray(int size) {
            return new ResolutionResponse[size];
        }
    };

    private final int resultCode;

    public ResolutionResponse(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
    }
}
