/*
 * Parcelable key made of a version id and a page number, with a shared NONE value of (-1, -1) that
 * marks an invalid key. The of factory turns any negative version id into NONE and any negative
 * page into -1. The parcel constructor and writeToParcel use the same order, the long first and
 * then the int.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultKeyFactory implements Parcelable {

    private long versionId;
    private int page;

    private static final ResultKeyFactory NONE = new ResultKeyFactory(-1, -1);

    public static final Creator<ResultKeyFactory> CREATOR = new Creator<ResultKeyFactory>() {
        @Override
        public ResultKeyFactory createFromParcel(Parcel in) {
            return new ResultKeyFactory(in);
        }

        @Override
        public ResultKeyFactory[] newArray(int size) {
            return new ResultKeyFactory[size];
        }
    };

    public ResultKeyFactory(long versionId, int page) {
        this.versionId = versionId;
        this.page = page;
    }

    protected ResultKeyFactory(Parcel in) {
        this.versionId = in.readLong();
        this.page = in.readInt();
    }

    public static ResultKeyFactory of(long versionId, int page) {
        // of(-5, 3) returns NONE, so isValid is false; of(7, -3) yields (7, -1), for which
        // isNoPage returns true.
        if (versionId < 0) {
            return NONE;
        }
        if (page < 0) {
            page = -1;
        }
        return new ResultKeyFactory(versionId, page);
    }

    public int getPage() {
        return page;
    }

    public long getVersionId() {
        return versionId;
    }

    public boolean isValid() {
        // Compares by value, so a key built directly with new ResultKeyFactory(-1, -1) is invalid
        // as well.
        return !NONE.equals(this);
    }

    public boolean isNoPage() {
        return page < 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResultKeyFactory && ((ResultKeyFactory) o).versionId == versionId && ((ResultKeyFactory) o).page == page;
    }

    @Override
    public int hashCode() {
        // For (7, -1), Long.hashCode(7) is 7, which gives 7*31 - 1 = 216.
        return Long.hashCode(versionId) * 31 + page;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return String.format("{\"versionId\"=%1$s, \"page\"=%2$s}", versionId, page);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(versionId);
        dest.writeInt(page);
    }
}
