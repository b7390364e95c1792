/*
 * Parcelable holder for one string, which may be null. writeToParcel writes it as a single string,
 * and CREATOR reads it back the same way. The Builder can copy from an existing instance,
 * including one read as a nested parcelable, and build a new one.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Internal data transfer object to store text
 *
 */
public class ParcelableText implements ParcelableModel {
    public static final Parcelable.Creator<ParcelableText> CREATOR = new Parcelable.Creator<ParcelableText>() {
        @Override
        public ParcelableText createFromParcel(Parcel in) {
            // Must read exactly what writeToParcel wrote: one string.
            return new ParcelableText(in);
        }

        @Override
        public ParcelableText[] newArray(int size) {
            return new ParcelableText[size];
        }
    };

    private final String text;

    ParcelableText(Parcel in) {
        this.text = in.readString();
    }

    private ParcelableText(Builder builder) {
        this.text = builder.text;
    }

    public String getText() {
        return this.text;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
    }

    public static class Builder {
        private String text;

        Builder() {
        }

        Builder readFromParcel(Parcel in) {
            // Reads a ParcelableText nested with writeParcelable, using this class's loader; a
            // null entry leaves the builder unchanged.
            setFrom((ParcelableText) in.readParcelable(ParcelableText.class.getClassLoader()));
            return this;
        }

        public Builder setFrom(ParcelableText from) {
            if (from == null) {
                return this;
            } else {
                setText(from.getText());

                return this;
            }
        }

        public Builder setText(String text) {
            this.text = text;

            return this;
        }

        public ParcelableText build() {
            // Text left unset builds an instance holding null.
            return new ParcelableText(this);
        }

    }
}
