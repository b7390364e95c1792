/*
 * Message type with one optional int field and a repeated list of longs, built through its
 * Builder. Each Builder setter calls the message's private mutator on the builder's instance. When
 * the builder has already been built, the setter first calls copyOnWrite and clears isBuilt. The
 * static initializer creates and registers the default instance that newBuilder and dynamicMethod
 * use. dynamicMethod maps a request number through EnumOrdinalMap to the object the base class
 * asked for.
 */
package unnamed;

import java.util.List;

public final class LongListMessage extends GeneratedMessage<LongListMessage, LongListMessage.Builder> implements ContentHolder {

    private static final LongListMessage defaultInstance;
    private static volatile MessageMarker<LongListMessage> parser;
    /**
     * Bit 1 records that setValue was called, so hasValue can tell an explicit 0 from a value that
     * was never set.
     */
    private int bitField;
    private int value;
    /**
     * Starts as the list from emptyLongList; ensureMutable puts a modifiable copy in its place
     * before any add.
     */
    private LongList values = GeneratedMessage.emptyLongList();

    private LongListMessage() {
    }

    private final void setValue(int value) {
        bitField |= 1;
        this.value = value;
    }

    private final void addValue(long value) {
        ensureMutable();
        values.addLong(value);
    }

    /**
     * A copy is made only when isModifiable reports false, so a list that was already copied is
     * reused by later adds.
     */
    private final void ensureMutable() {
        if (!values.isModifiable()) {
            values = GeneratedMessage.mutableCopy(values);
        }
    }

    private final void addAllValues(Iterable<? extends Long> values) {
        ensureMutable();
        ProtoInternal.addAll(values, this.values);
    }

    private final void clearValues() {
        // Replaces the list rather than emptying it, so the next add goes through ensureMutable
        // again; bit 1 and value are left as they are.
        values = GeneratedMessage.emptyLongList();
    }

    public static Builder newBuilder() {
        return (LongListMessage.Builder) defaultInstance.createBuilder();
    }

    @Override
    protected final Object dynamicMethod(int instanceMethod, Object opts, Object msgInfo) {
        // instanceMethod is 1-based: ordinalMap[instanceMethod - 1] picks the case, and any result
        // outside 1 to 7 throws UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[instanceMethod - 1]) {
            case 1:
                return new LongListMessage();
            case 2:
                return new LongListMessage.Builder();
            case 3:
                Object[] objects = new Object[]{"", "", ""};
                return GeneratedMessage.newMessageInfo(defaultInstance, "", objects);
            case 4:
                return defaultInstance;
            case 5:
                // Double-checked lazy creation: parser is volatile, and the second read under the
                // class lock keeps two threads from each storing their own parser.
                MessageMarker localParser = parser;
                if (localParser == null) {
                    synchronized (LongListMessage.class) {
                        localParser = parser;
                        if (localParser == null) {
                            localParser = new GeneratedMessage.SerializedParser(defaultInstance);
                            parser = localParser;
                        }
                    }
                }

                return localParser;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final boolean hasValue() {
        return (bitField & 1) != 0;
    }

    public final long getValueAt(int index) {
        // The index goes straight to the list, so an index out of range fails there.
        return this.values.getLong(index);
    }

    public final int getValue() {
        return this.value;
    }

    public final List<Long> getValuesList() {
        // Returns the internal list itself, not a copy.
        return this.values;
    }

    public final int getValuesCount() {
        return this.values.size();
    }

    static {
        // Runs during class initialization, so defaultInstance is set before newBuilder or the
        // Builder constructor first reads it.
        LongListMessage message = new LongListMessage();
        defaultInstance = message;
        GeneratedMessage.registerDefaultInstance(LongListMessage.class, message);
    }

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<LongListMessage, LongListMessage.Builder> implements ContentHolder {
        private Builder() {
            super(LongListMessage.defaultInstance);
        }

        public final LongListMessage.Builder clearValues() {
            // Only the first mutation after a build runs copyOnWrite, because the flag is cleared
            // straight after; later calls change instance directly.
            if (((GeneratedBuilder) this).isBuilt) {
                this.copyOnWrite();
                ((GeneratedBuilder) this).isBuilt = false;
            }

            ((LongListMessage) ((GeneratedBuilder) this).instance).clearValues();
            return this;
        }

        public final LongListMessage.Builder setValue(int value) {
            if (((GeneratedBuilder) this).isBuilt) {
                this.copyOnWrite();
                ((GeneratedBuilder) this).isBuilt = false;
            }

            ((LongListMessage) ((GeneratedBuilder) this).instance).setValue(value);
            return this;
        }

        public final LongListMessage.Builder addValue(long value) {
            if (((GeneratedBuilder) this).isBuilt) {
                this.copyOnWrite();
                ((GeneratedBuilder) this).isBuilt = false;
            }

            ((LongListMessage) ((GeneratedBuilder) this).instance).addValue(value);
            return this;
        }

        public final LongListMessage.Builder addAllValues(Iterable<? extends Long> values) {
            if (((GeneratedBuilder) this).isBuilt) {
                this.copyOnWrite();
                ((GeneratedBuilder) this).isBuilt = false;
            }

            ((LongListMessage) ((GeneratedBuilder) this).instance).addAllValues(values);
            return this;
        }
    }
}
