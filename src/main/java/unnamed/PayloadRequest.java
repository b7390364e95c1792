/*
 * Describes an outgoing payload: its encoding, transport mode, label, source message and a
 * transform to bytes. It is built through PayloadRequestImpl.Builder, and toBytes applies the
 * transform to the source's value.
 */
package unnamed;

abstract class PayloadRequest {
    public static Builder builder() {
        return new PayloadRequestImpl.Builder();
    }

    public abstract Encoding getType();
    abstract OutgoingMessage<?> getSource();
    public byte[] toBytes(){
        // raw cast: the source's value type is only known as a wildcard
        return (byte[]) ((PayloadTransform) getTransform()).apply( getSource().getValue());
    }
    abstract PayloadTransform<?, byte[]> getTransform();
    public abstract TransportContext getMode();
    public abstract String getLabel();

    /**
     * The type, source and transform setters are package-private, so only code in this package can
     * set them.
     */
    public static abstract class Builder {
        public abstract Builder setMode( TransportContext sendContext);
        public abstract Builder setLabel( String label);
        abstract Builder setType( Encoding type);
        abstract Builder setSource(OutgoingMessage<? > source);
        abstract Builder setTransform(PayloadTransform<?, byte[]> transform);
        public abstract PayloadRequest build();
    }
}
