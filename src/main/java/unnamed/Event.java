/*
 * Abstract event made of fixed fields plus a string-to-string value map. Typed getters parse the
 * stored strings, and the builder's typed puts store numbers as decimal strings. toBuilder copies
 * every field and a new HashMap of the values into an EventImpl builder. builder() starts from an
 * empty map instead.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Event {
    public abstract Encoding getEncoding();

    public abstract Integer getCode();

    public abstract String getName();

    public abstract long getEventTime();

    public abstract long getTimestamp();

    protected abstract Map<String, String> getValues();

    /**
     * A missing key and a key mapped to null both come back as the empty string, never null.
     */
    public final String getString(String key) {
        String value = getValues().get(key);
        if (value == null) {
            value = "";
        }
        return value;
    }

    /**
     * A missing key gives 0. A value that is not a decimal int makes Integer.valueOf throw
     * NumberFormatException: "12" gives 12, but "1.5" or "3000000000" throws.
     */
    public final int getInt(String key) {
        String value = getValues().get(key);
        if (value == null) {
            return 0;
        }
        return Integer.valueOf(value).intValue();
    }

    /**
     * Same rule as getInt with long range, so "3000000000" parses here even though getInt throws
     * on it.
     */
    public final long getLong(String key) {
        String value = getValues().get(key);
        if (value == null) {
            return 0L;
        }
        return Long.valueOf(value).longValue();
    }

    /**
     * This is a read-only view over the map from getValues. Whether it reflects later changes
     * depends on what getValues returns.
     */
    public final Map<String, String> getUnmodifiableValues() {
        return Collections.unmodifiableMap(getValues());
    }

    public Builder toBuilder() {
        EventImpl.Builder builder = new EventImpl.Builder();
        builder.setName(getName());
        builder.setCode(getCode());
        builder.setEncoding(getEncoding());
        builder.setEventTime(getEventTime());
        builder.setTimestamp(getTimestamp());
        builder.setValues(new HashMap<>(getValues()));
        return builder;
    }

    /**
     * Only the values map is set here. Name, code, encoding and times are left for the caller to
     * set.
     */
    public static Builder builder() {
        EventImpl.Builder builder = new EventImpl.Builder();
        builder.setValues(new HashMap<>());
        return builder;
    }

    public static abstract class Builder {

        protected abstract Map<String, String> mutableValues();

        protected abstract Builder setValues(Map<String, String> values);

        public abstract Builder setEncoding(Encoding encoding);

        public abstract Builder setCode(Integer code);

        public abstract Builder setName(String name);

        public abstract Builder setEventTime(long eventTime);

        public abstract Builder setTimestamp(long timestamp);

        public final Builder putString(String key, String value) {
            mutableValues().put(key, value);
            return this;
        }

        /**
         * The value is stored as its decimal string: putInt("n", -7) stores "-7", which getInt
         * reads back as -7.
         */
        public final Builder putInt(String key, int value) {
            mutableValues().put(key, String.valueOf(value));
            return this;
        }

        public final Builder putLong(String key, long value) {
            mutableValues().put(key, String.valueOf(value));
            return this;
        }

        public abstract Event build();
    }
}
