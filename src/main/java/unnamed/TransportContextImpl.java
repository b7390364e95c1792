/*
 * Immutable holder of backend name, extras and priority, built only through the nested Builder,
 * which checks that both required values are present. equals compares with any TransportContext
 * through its getters, and hashCode mixes the same three values, so equal contexts hash alike. The
 * extras array is stored and returned as given.
 */
package unnamed;

import java.util.Arrays;

/**
 * Value implementation of {@link TransportContext}: equal when backend name, priority and extras are equal.
 */
final class TransportContextImpl extends TransportContext {
    private final String backendName;
    private final byte[] extras;
    private final Priority priority;

    private TransportContextImpl(String backendName, byte[] extras, Priority priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    @Override
    public String getBackendName() {
        return backendName;
    }

    @Override
    public byte[] getExtras() {
        return extras;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TransportContext) {
            TransportContext that = (TransportContext) o;
            // Extras are compared by content, and two null arrays count as equal.
            return backendName.equals(that.getBackendName())
                    && Arrays.equals(extras, that.getExtras())
                    && priority.equals(that.getPriority());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step xors in one value's hash and multiplies by 1000003; null extras give
        // Arrays.hashCode 0, so that xor leaves the value unchanged.
        int h = 1000003;
        h ^= backendName.hashCode();
        h *= 1000003;
        h ^= Arrays.hashCode(extras);
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }

    /**
     * Backend name and priority are required; extras may stay null.
     */
    static final class Builder extends TransportContext.Builder {
        private String backendName;
        private byte[] extras;
        private Priority priority;

        @Override
        public TransportContext.Builder setBackendName(String backendName) {
            // Null is rejected at once, so build only has to catch values never set.
            if (backendName == null) {
                throw new NullPointerException("Null backendName");
            }
            this.backendName = backendName;
            return this;
        }

        @Override
        public TransportContext.Builder setExtras(byte[] extras) {
            this.extras = extras;
            return this;
        }

        @Override
        public TransportContext.Builder setPriority(Priority priority) {
            if (priority == null) {
                throw new NullPointerException("Null priority");
            }
            this.priority = priority;
            return this;
        }

        @Override
        public TransportContext build() {
            // Every missing value is named after a space: with neither set, the message reads
            // "Missing required properties: backendName priority".
            String missing = "";
            if (backendName == null) {
                missing += " backendName";
            }
            if (priority == null) {
                missing += " priority";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new TransportContextImpl(backendName, extras, priority);
        }
    }
}
