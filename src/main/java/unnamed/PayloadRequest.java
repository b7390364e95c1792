package unnamed;

abstract class PayloadRequest {
    public static Builder builder() {
        return new PayloadRequestImpl.Builder();
    }

    public abstract PayloadType getType();
    abstract PayloadSource<?> getSource();
    public byte[] toBytes(){
        // raw cast: the source's value type is only known as a wildcard
        return (byte[]) ((PayloadTransform) getTransform()).apply( getSource().getValue());
    }
    abstract PayloadTransform<?, byte[]> getTransform();
    public abstract SendContext getMode();
    public abstract String getLabel();

    public static abstract class Builder {
        public abstract Builder setMode( SendContext sendContext);
        public abstract Builder setLabel( String label);
        abstract Builder setType( PayloadType type);
        abstract Builder setSource(PayloadSource<? > source);
        abstract Builder setTransform(PayloadTransform<?, byte[]> transform);
        public abstract PayloadRequest build();
    }
}
