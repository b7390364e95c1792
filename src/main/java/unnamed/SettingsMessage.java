/*
 * Message with two optional fields, an int priority and a long timestamp, whose presence is
 * tracked in bits 1 and 2 of bitField. Only the Builder writes fields. Each builder setter calls
 * copyOnWrite first when the current instance was already built, so a message that was handed out
 * is not changed by later setter calls. dynamicMethod maps the runtime's operation codes, through
 * EnumOrdinalMap, to creating instances and builders, returning the shared default instance or the
 * lazily created parser. The default instance is registered with GeneratedMessage when the class
 * loads.
 */
package unnamed;

public final class SettingsMessage extends GeneratedMessage<SettingsMessage, SettingsMessage.Builder> implements ContentHolder {

    private static final SettingsMessage defaultInstance = new SettingsMessage();
    private static volatile MessageMarker<SettingsMessage> parser;
    private int bitField;
    private int priority_;
    private long timestamp_;

    private SettingsMessage() {
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<SettingsMessage, SettingsMessage.Builder> implements ContentHolder {
        private Builder() {
            super(SettingsMessage.defaultInstance);
        }

        public final Builder setPriority(int value) {
            // After a build the instance may be shared, so it is copied before mutation and the
            // flag is cleared; later setters then write straight to the private copy.
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((SettingsMessage) this.instance).setPriority(value);
            return this;
        }

        public final Builder setTimestamp(long value) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((SettingsMessage) this.instance).setTimestamp(value);
            return this;
        }
    }

    private final void setPriority(int value) {
        // Setting the bit records presence, so hasPriority is true even when the value set is 0.
        this.bitField |= 1;
        this.priority_ = value;
    }

    private final void setTimestamp(long value) {
        this.bitField |= 2;
        this.timestamp_ = value;
    }

    public static Builder newBuilder() {
        return (Builder) defaultInstance.newBuilderForType();
    }

    @Override
    protected final Object dynamicMethod(int method, Object first, Object second) {
        // The 1-based method code is mapped through EnumOrdinalMap before dispatch; a code that
        // maps to anything outside cases 1 to 7 throws UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[method - 1]) {
            case 1:
                return new SettingsMessage();
            case 2:
                return new Builder();
            case 3:
                Object[] objects = {"", "", ""};
                return GeneratedMessage.newMessageInfo(defaultInstance, "", objects);
            case 4:
                return defaultInstance;
            case 5:
                // Double-checked locking on the volatile field ensures concurrent callers share a
                // single parser instance.
                MessageMarker<SettingsMessage> p = parser;
                if (p == null) {
                    synchronized (SettingsMessage.class) {
                        p = parser;
                        if (p == null) {
                            p = new GeneratedMessage.SerializedParser<>(defaultInstance);
                            parser = p;
                        }
                    }
                }
                return p;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Distinguishes an unset field from one set to 0, since getPriority returns 0 in both cases.
     */
    public final boolean hasPriority() {
        return (this.bitField & 1) != 0;
    }

    public final int getPriority() {
        return this.priority_;
    }

    public final boolean hasTimestamp() {
        return (this.bitField & 2) != 0;
    }

    public final long getTimestamp() {
        return this.timestamp_;
    }

    static {
        GeneratedMessage.registerDefaultInstance(SettingsMessage.class, defaultInstance);
    }
}
