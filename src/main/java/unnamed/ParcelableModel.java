package unnamed;

import android.os.Parcelable;

/**
 * Content that can be shared and handed on in a parcel.
 */
public interface ParcelableModel extends Parcelable {
}
