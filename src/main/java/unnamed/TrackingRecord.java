/*
 * Message type with no declared fields on the generated message base; dynamicMethod serves the
 * base class's requests for instances, builders, message info, the default instance and the shared
 * parser. Class loading creates and registers the default instance, which every builder starts
 * from.
 */
package unnamed;

/**
 * Record of a tracking batch. Its fields are not part of this source tree; everything it carries is kept as unknown
 * fields.
 */
public final class TrackingRecord extends GeneratedMessage<TrackingRecord, TrackingRecord.Builder> implements ContentHolder {
    private static final TrackingRecord DEFAULT_INSTANCE;
    private static volatile MessageMarker<TrackingRecord> parser;

    private TrackingRecord() {
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The map is indexed with method minus one; a number below 1 fails on the array index, and
        // an entry other than 1 to 7 ends in UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[method - 1]) {
            case 1:
                return new TrackingRecord();
            case 2:
                return new Builder();
            case 3:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked creation: the volatile parser is read into a local, and only the
                // thread holding the class lock may create it, so a single parser serves all
                // callers.
                MessageMarker<TrackingRecord> p = parser;
                if (p == null) {
                    synchronized (TrackingRecord.class) {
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
        // The static block runs before any builder can exist, so the builder's DEFAULT_INSTANCE is
        // never null.
        TrackingRecord message = new TrackingRecord();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(TrackingRecord.class, message);
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<TrackingRecord, Builder> implements ContentHolder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
