/*
 * Keeps a shared object's string values in a Bundle that travels whole through a Parcel; a builder
 * fills its own Bundle, which the object copies when built, and the self-referencing type
 * parameters let builder calls chain in the subclass's own type.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Shared object whose values are kept under string keys; built with a {@link BaseBuilder}.
 */
public abstract class ShareModel<P extends ShareModel<P, B>, B extends ShareModel.BaseBuilder<P, B>> implements Parcelable {
    private final Bundle values;

    protected ShareModel(Parcel in) {
        Bundle read = in.readBundle(ShareModel.class.getClassLoader());
        // A parcel holding no bundle yields an empty model instead of a null field, so getString
        // never meets a null Bundle.
        this.values = read != null ? read : new Bundle();
    }

    protected ShareModel(B builder) {
        // Copied so putString calls on the builder after building leave this object unchanged.
        this.values = new Bundle(builder.values);
    }

    public String getString(String key) {
        return values.getString(key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(values);
    }

    public abstract static class BaseBuilder<P extends ShareModel<P, B>, B extends BaseBuilder<P, B>> {
        final Bundle values = new Bundle();

        @SuppressWarnings("unchecked")
        public B putString(String key, String value) {
            values.putString(key, value);
            return (B) this;
        }

        /** Copies every value of the given object; a null object changes nothing. */
        @SuppressWarnings("unchecked")
        public B from(P model) {
            if (model != null) {
                values.putAll(((ShareModel<P, B>) model).values);
            }
            return (B) this;
        }
    }
}
