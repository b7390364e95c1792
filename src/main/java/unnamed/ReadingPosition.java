/*
 * Parcelable value holding a position, the reference type it belongs to, and a history of long
 * values. CREATOR rebuilds instances from the parcel that writeToParcel fills. Both sides must
 * keep the same field order: reference type, then position, then history.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ReadingPosition implements Parcelable {
    public static final Parcelable.Creator<ReadingPosition> CREATOR = new Parcelable.Creator<ReadingPosition>() {
        @Override
        public ReadingPosition createFromParcel(Parcel parcel) {
            return new ReadingPosition(parcel);
        }

        @Override
        public ReadingPosition[] newArray(int size) {
            return new ReadingPosition[size];
        }
    };
    /**
     * Defaults to -1 until set; writeToParcel unboxes it and equals dereferences it, so it must
     * not be null when either runs.
     */
    private Long position = -1L;
    private ReferenceType referenceType;
    private List<Long> history = new ArrayList();

    public ReadingPosition() {
    }

    public ReadingPosition(Parcel parcel) {
        this.setReferenceType((ReferenceType) parcel.readSerializable());
        this.setPosition(parcel.readLong());
        // readList appends into the list from the field initializer, so this constructor starts
        // from an empty ArrayList.
        parcel.readList(this.getHistory(), Long.class.getClassLoader());
    }

    public ReadingPosition(Long position, List<Long> history, ReferenceType referenceType) {
        this.setPosition(position);
        this.setHistory(history);
        this.setReferenceType(referenceType);
    }

    private void setPosition(Long position) {
        this.position = position;
    }

    private void setHistory(List<Long> history) {
        this.history = history;
    }

    public Long getPosition() {
        return this.position;
    }

    public void setReferenceType(ReferenceType referenceType) {
        this.referenceType = referenceType;
    }

    public Long getLastHistory() {
        int lastHistoryIndex = this.getHistory().size() - 1;
        // Returns -1 for an empty history; for the history [5, 9] the index is 1 and the result is
        // 9.
        return lastHistoryIndex >= 0 ? (Long) this.getHistory().get(lastHistoryIndex) : -1L;
    }

    public ReferenceType getReferenceType() {
        return this.referenceType;
    }

    public List<Long> getHistory() {
        return this.history;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ReadingPosition) {
            ReadingPosition other = (ReadingPosition) object;
            // Reference types are compared by identity, which is enough for enum constants;
            // histories are compared through CollectionUtils.areEqual.
            return this.getReferenceType() == other.getReferenceType() && this.getPosition().equals(other.getPosition()) && CollectionUtils.areEqual(this.getHistory(), other.getHistory());
        } else {
            return false;
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this.getReferenceType());
        parcel.writeLong(this.getPosition());
        parcel.writeList(this.getHistory());
    }

    public enum ReferenceType {
        DOCUMENT, VERSION
    }
}
