/*
 * Holds the five parts of a payload request as fields fixed at construction: transport context,
 * label, outgoing message, transform to bytes and encoding. Instances come only from the nested
 * Builder, whose build call checks all five for null before it calls the private constructor. The
 * getters return the stored values, and toString prints all five.
 */
package unnamed;

/**
 * Implementation of {@link PayloadRequest}; the builder requires all five parts.
 */
final class PayloadRequestImpl extends PayloadRequest {
    private final TransportContext mode;
    private final String label;
    private final OutgoingMessage<?> source;
    private final PayloadTransform<?, byte[]> transform;
    private final Encoding type;

    /**
     * Private, so build is the only way in and no instance is made with a null part.
     */
    private PayloadRequestImpl(TransportContext mode, String label, OutgoingMessage<?> source,
            PayloadTransform<?, byte[]> transform, Encoding type) {
        this.mode = mode;
        this.label = label;
        this.source = source;
        this.transform = transform;
        this.type = type;
    }

    @Override
    public TransportContext getMode() {
        return mode;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    OutgoingMessage<?> getSource() {
        return source;
    }

    @Override
    PayloadTransform<?, byte[]> getTransform() {
        return transform;
    }

    @Override
    public Encoding getType() {
        return type;
    }

    @Override
    public String toString() {
        return "PayloadRequest{mode=" + mode + ", label=" + label + ", source=" + source + ", transform="
                + transform + ", type=" + type + "}";
    }

    /**
     * Mutable and reusable: each setter overwrites its field and returns the builder for chaining.
     * build may be called again after further sets, and each call makes a new instance from the
     * current values.
     */
    static final class Builder extends PayloadRequest.Builder {
        private TransportContext mode;
        private String label;
        private OutgoingMessage<?> source;
        private PayloadTransform<?, byte[]> transform;
        private Encoding type;

        @Override
        public PayloadRequest.Builder setMode(TransportContext mode) {
            this.mode = mode;
            return this;
        }

        @Override
        public PayloadRequest.Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        @Override
        PayloadRequest.Builder setSource(OutgoingMessage<?> source) {
            this.source = source;
            return this;
        }

        @Override
        PayloadRequest.Builder setTransform(PayloadTransform<?, byte[]> transform) {
            this.transform = transform;
            return this;
        }

        @Override
        PayloadRequest.Builder setType(Encoding type) {
            this.type = type;
            return this;
        }

        @Override
        public PayloadRequest build() {
            // Collects the name of each missing part so one exception lists them all. For example,
            // with label and type unset the message reads "Missing required properties: label
            // type".
            String missing = "";
            if (mode == null) {
                missing += " mode";
            }
            if (label == null) {
                missing += " label";
            }
            if (source == null) {
                missing += " source";
            }
            if (transform == null) {
                missing += " transform";
            }
            if (type == null) {
                missing += " type";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new PayloadRequestImpl(mode, label, source, transform, type);
        }
    }
}
