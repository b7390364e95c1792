/*
 * Share model for an Open Graph object whose type lives under the og:type key. Instances come from
 * a Parcel through CREATOR or from the Builder. The Builder can copy another object's properties
 * and type before build.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class OpenGraphObject extends ShareModel<OpenGraphObject, OpenGraphObject.Builder> {
    public static final Parcelable.Creator<OpenGraphObject> CREATOR =
            new Parcelable.Creator<OpenGraphObject>() {
                @Override
                public OpenGraphObject createFromParcel(Parcel in) {
                    return new OpenGraphObject(in);
                }

                @Override
                public OpenGraphObject[] newArray(int size) {
                    return new OpenGraphObject[size];
                }
            };

    OpenGraphObject(Parcel in) {
        super(in);
    }

    private OpenGraphObject(Builder builder) {
        super(builder);
    }

    public String getType() {
        return getString("og:type");
    }

    public static final class Builder
            extends ShareModel.BaseBuilder<OpenGraphObject, Builder> {
        /**
         * Reads a nested OpenGraphObject with this class's loader and copies it in; a null read
         * leaves the builder as it was.
         */
        OpenGraphObject.Builder readFrom(Parcel parcel) {
            return from((OpenGraphObject) parcel.readParcelable(
                    OpenGraphObject.class.getClassLoader()));
        }

        public OpenGraphObject.Builder from(OpenGraphObject ogObject) {
            if (ogObject == null) {
                return this;
            }
            // Base properties are copied first, then the type is written again through setType.
            super.from(ogObject);
            return setType(ogObject.getType());
        }

        public Builder setType(String type) {
            putString("og:type", type);
            return this;
        }

        public OpenGraphObject build() {
            return new OpenGraphObject(this);
        }

    }
}
