/*
 * A message type with no declared fields, so whatever it carries stays in its unknown fields.
 * dynamicMethod answers each operation from a fixed set of cases. The static block creates the
 * single default instance and registers it, so GeneratedMessage.getDefaultInstance can find it
 * once the class is initialized.
 */
package unnamed;

/**
 * First item of a result batch. Its fields are not part of this source tree; everything it carries is kept as unknown
 * fields.
 */
public final class FirstItem extends GeneratedMessage<FirstItem, FirstItem.Builder> implements ContentHolder {
    private static final FirstItem DEFAULT_INSTANCE;
    private static volatile MessageMarker<FirstItem> parser;

    private FirstItem() {
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // Operation numbers are one-based, since the table is read at method - 1; an operation
        // that maps to no case throws UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[method - 1]) {
            case 1:
                return new FirstItem();
            case 2:
                return new Builder();
            case 3:
                // The info string is empty and there are no field objects, so the resulting
                // RawMessageInfo has a count of 0.
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the volatile field is read into a local, then read again
                // under the class lock, so only one parser is created and it is fully published.
                MessageMarker<FirstItem> p = parser;
                if (p == null) {
                    synchronized (FirstItem.class) {
                        p = parser;
                        if (p == null) {
                            p = new GeneratedMessage.SerializedParser<>(DEFAULT_INSTANCE);
                            parser = p;
                        }
                    }
                }
                return p;
            case 6:
                // The byte 1 is the value GeneratedMessage.isReady compares against, so this
                // message always counts as initialized.
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    static {
        FirstItem message = new FirstItem();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(FirstItem.class, message);
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<FirstItem, Builder> implements ContentHolder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
