/*
 * Holds one event whose fields are set once, and is created only through the nested Builder. The
 * Builder checks all required properties in build and reports every missing one in a single
 * exception. equals accepts any Event and reads it through its getters, so another implementation
 * with the same field values is equal. hashCode mixes the same fields in a fixed order, which
 * keeps it consistent with equals.
 */
package unnamed;

import java.util.Map;

/**
 * Value implementation of {@link Event}: equal when every field and the values map are equal.
 */
final class EventImpl extends Event {
    private final String name;
    /**
     * The only nullable field; the builder requires all of the others.
     */
    private final Integer code;
    private final Encoding encoding;
    private final long eventTime;
    private final long timestamp;
    private final Map<String, String> values;

    private EventImpl(String name, Integer code, Encoding encoding, long eventTime, long timestamp,
            Map<String, String> values) {
        this.name = name;
        this.code = code;
        this.encoding = encoding;
        this.eventTime = eventTime;
        this.timestamp = timestamp;
        this.values = values;
    }

    @Override
    public String getName() {
        return name;
    }

    /** May be null. */
    @Override
    public Integer getCode() {
        return code;
    }

    @Override
    public Encoding getEncoding() {
        return encoding;
    }

    @Override
    public long getEventTime() {
        return eventTime;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    protected Map<String, String> getValues() {
        return values;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event that = (Event) o;
            // Two null codes count as equal. Map.equals compares entries, so the other event's
            // values may come as a different Map object and still match.
            return name.equals(that.getName())
                    && (code == null ? that.getCode() == null : code.equals(that.getCode()))
                    && encoding.equals(that.getEncoding())
                    && eventTime == that.getEventTime()
                    && timestamp == that.getTimestamp()
                    && values.equals(that.getUnmodifiableValues());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from 1000003, then for each field XORs in its hash and multiplies by 1000003,
        // with int overflow wrapping. Field order matters, so swapping the eventTime and timestamp
        // values changes the result. A null code adds 0.
        int h = 1000003;
        h ^= name.hashCode();
        h *= 1000003;
        h ^= code == null ? 0 : code.hashCode();
        h *= 1000003;
        h ^= encoding.hashCode();
        h *= 1000003;
        h ^= Long.hashCode(eventTime);
        h *= 1000003;
        h ^= Long.hashCode(timestamp);
        h *= 1000003;
        h ^= values.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Event{name=" + name + ", code=" + code + ", encoding=" + encoding + ", eventTime=" + eventTime
                + ", timestamp=" + timestamp + ", values=" + values + "}";
    }

    /**
     * Name, encoding, both times and the values map are required; the code may stay null.
     */
    static final class Builder extends Event.Builder {
        private String name;
        private Integer code;
        private Encoding encoding;
        /**
         * Boxed so that build can tell an unset time apart from a time of zero.
         */
        private Long eventTime;
        private Long timestamp;
        private Map<String, String> values;

        /**
         * Returns the stored map itself, so callers edit the values in place; it fails until
         * setValues has been called.
         */
        @Override
        protected Map<String, String> mutableValues() {
            if (values == null) {
                throw new IllegalStateException("Property \"values\" has not been set");
            }
            return values;
        }

        @Override
        protected Event.Builder setValues(Map<String, String> values) {
            if (values == null) {
                throw new NullPointerException("Null values");
            }
            this.values = values;
            return this;
        }

        @Override
        public Event.Builder setEncoding(Encoding encoding) {
            if (encoding == null) {
                throw new NullPointerException("Null encoding");
            }
            this.encoding = encoding;
            return this;
        }

        @Override
        public Event.Builder setCode(Integer code) {
            // Has no null check, because a null code is allowed and means no code.
            this.code = code;
            return this;
        }

        @Override
        public Event.Builder setName(String name) {
            if (name == null) {
                throw new NullPointerException("Null name");
            }
            this.name = name;
            return this;
        }

        @Override
        public Event.Builder setEventTime(long eventTime) {
            this.eventTime = eventTime;
            return this;
        }

        @Override
        public Event.Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public Event build() {
            // Collects all missing names before throwing; with only name and encoding set, the
            // message ends " eventTime timestamp values".
            String missing = "";
            if (name == null) {
                missing += " name";
            }
            if (encoding == null) {
                missing += " encoding";
            }
            if (eventTime == null) {
                missing += " eventTime";
            }
            if (timestamp == null) {
                missing += " timestamp";
            }
            if (values == null) {
                missing += " values";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // eventTime and timestamp unbox here; the checks above guarantee neither is null.
            return new EventImpl(name, code, encoding, eventTime, timestamp, values);
        }
    }
}
