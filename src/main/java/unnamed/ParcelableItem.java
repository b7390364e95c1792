/*
 * A parcelable item that adds three strings and a Uri after the data written by its base class.
 * The constructor reads them in the same order that writeToParcel writes them, so both sides must
 * change together or the values shift.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableItem extends ParcelableContent<ParcelableItem, Object> {
    /**
     * Android uses CREATOR to rebuild single items and arrays when unparcelling.
     */
    public static final Parcelable.Creator<ParcelableItem> CREATOR = new Parcelable.Creator<ParcelableItem>() {
        @Override
        public ParcelableItem createFromParcel(Parcel parcel) {
            return new ParcelableItem(parcel);
        }

        @Override
        public ParcelableItem[] newArray(int size) {
            return new ParcelableItem[size];
        }
    };

    @Deprecated
    private final String label3;
    @Deprecated
    private final String label4;
    @Deprecated
    private final Uri uri;
    private final String label2;

    ParcelableItem(Parcel source) {
        super(source);
        label3 = source.readString();
        label4 = source.readString();
        // Uri's class loader is passed so that the platform Uri class can be resolved while
        // reading.
        uri = source.readParcelable(Uri.class.getClassLoader());
        label2 = source.readString();
    }

    /**
     * Returns label2, the last value in the parcel.
     */
    public String getLabel() {
        return label2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(label3);
        dest.writeString(label4);
        dest.writeParcelable(uri, 0);
        dest.writeString(label2);
    }
}
