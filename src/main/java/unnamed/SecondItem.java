/*
 * A message class with no declared fields. dynamicMethod answers the runtime's requests for a new
 * instance, a builder, the empty message info, the default instance and a lazily created parser.
 * The static block creates and registers the single shared default instance.
 */
package unnamed;

/**
 * Second item of a result batch. Its fields are not part of this source tree; everything it carries is kept as unknown
 * fields.
 */
public final class SecondItem extends GeneratedMessage<SecondItem, SecondItem.Builder> implements ContentHolder {
    private static final SecondItem DEFAULT_INSTANCE;
    private static volatile MessageMarker<SecondItem> parser;

    private SecondItem() {
    }

    @Override
    protected final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The method number is mapped through EnumOrdinalMap to a case, and any mapped value
        // outside 1 to 7 throws.
        switch (EnumOrdinalMap.ordinalMap[method - 1]) {
            case 1:
                return new SecondItem();
            case 2:
                return new Builder();
            case 3:
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", new Object[0]);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking on the volatile field, so only the first caller creates
                // the parser and later callers read it without locking.
                MessageMarker<SecondItem> p = parser;
                if (p == null) {
                    synchronized (SecondItem.class) {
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
        // Runs at class load, so DEFAULT_INSTANCE is set before any Builder passes it to super.
        SecondItem message = new SecondItem();
        DEFAULT_INSTANCE = message;
        GeneratedMessage.registerDefaultInstance(SecondItem.class, message);
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<SecondItem, Builder> implements ContentHolder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
