/*
 * Message type with no declared fields, built on the generated message base: dynamicMethod answers
 * the base class's requests for a new instance, a builder, the message info, the default instance
 * and the parser. The default instance is created and registered when the class loads, before any
 * builder can refer to it.
 */
package unnamed;

/**
 * Entry of a tracking batch. Its fields are not part of this source tree; everything it carries is kept as unknown
 * fields.
 */
public final class TrackingEntry extends GeneratedMessage<TrackingEntry, TrackingEntry.Builder> implements ContentHolder {
    private static final TrackingEntry DEFAULT_INSTANCE;
    private static volatile MessageMarker<TrackingEntry> parser;

    private TrackingEntry() {
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The method number indexes the ordinal map one-based; a number below 1 fails on the array
        // index, and an entry outside 1 to 7 throws UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[method - 1]) {
            case 1:
                return new TrackingEntry();
            case 2:
                return new Builder();
            case 3:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // The volatile field is read once into a local, and the lock on the class makes
                // sure only one parser is created when threads race.
                MessageMarker<TrackingEntry> p = parser;
                if (p == null) {
                    synchronized (TrackingEntry.class) {
                        p = parser;
                        if (p == null) {
                            p = new GeneratedMessage.SerializedParser<>(DEFAULT_INSTANCE);
                            parser = p;
                        }
                    }
                }
                return p;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        // Assigned in the static block, so DEFAULT_INSTANCE is set before any builder constructor
        // reads it.
        TrackingEntry message = new TrackingEntry();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(TrackingEntry.class, message);
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<TrackingEntry, Builder> implements ContentHolder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
