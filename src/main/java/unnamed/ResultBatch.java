/*
 * Holds a message with a version number, two repeated item lists, a bit field of flags and two
 * booleans, following the generated-message pattern: a shared default instance, a lazily created
 * parser and a Builder that changes a private instance. Lists start as shared empty lists and are
 * copied into mutable ones on first write. dynamicMethod maps a dispatcher code to a new instance,
 * a builder, message info, the default instance or the parser.
 */
package unnamed;

import java.util.List;

public final class ResultBatch extends GeneratedMessage<ResultBatch, ResultBatch.Builder> implements ContentHolder {
    private ResultBatch() {
        // Both lists start as shared empty lists; the setters copy them before the first write.
        firstItems = GeneratedMessage.emptyProtobufList();
        secondItems = GeneratedMessage.emptyProtobufList();
    }

    private int version;
    private ProtoList<FirstItem> firstItems;
    private ProtoList<SecondItem> secondItems;
    private int flags;
    private boolean enabled;
    private boolean required;

    public int getVersion() {
        return version;
    }

    public List<FirstItem> getFirstItemList() {
        return firstItems;
    }

    public int getFirstItemCount() {
        return firstItems.size();
    }

    public FirstItem getFirstItemAt(int key) {
        return firstItems.get(key);
    }

    /**
     * getClass() on arg0 acts as a null check, throwing NullPointerException before the list
     * changes. The index must already exist: set replaces an item, it does not append.
     */
    private void setFirstItem(int key, FirstItem arg0) {
        arg0.getClass();
        if (!firstItems.isModifiable()) {
            firstItems = GeneratedMessage.mutableCopy(firstItems);
        }
        firstItems.set(key, arg0);
    }

    public List<SecondItem> getSecondItemList() {
        return secondItems;
    }

    public int getSecondItemCount() {
        return secondItems.size();
    }

    public SecondItem getSecondItemAt(int slot) {
        return secondItems.get(slot);
    }

    private void setSecondItem(int idx, SecondItem arg0) {
        arg0.getClass();
        if (!secondItems.isModifiable()) {
            secondItems = GeneratedMessage.mutableCopy(secondItems);
        }
        secondItems.set(idx, arg0);
    }

    /**
     * Tests bit 0 of flags: flags 3 gives true, flags 2 gives false.
     */
    public boolean hasFlag() {
        return (flags & 0x1) != 0;
    }


    @Override
    protected final Object dynamicMethod(int dispatcher, Object a0, Object a1) {
        // The dispatcher is 1-based: it is shifted down by one to index ordinalMap, whose value
        // picks the case; values mapping to no case throw UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[dispatcher - 1]) {
            case 1:
                return new ResultBatch();
            case 2:
                return new Builder();
            case 3:
                Object[] os = new Object[]{"", "", "", FirstItem.class, "", SecondItem.class, "", ""};
                // The info pairs the default instance with a descriptor array that names FirstItem
                // and SecondItem as the element classes of the two lists.
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", os);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked creation: the volatile PARSER is read once without the lock, then
                // again under the class lock, so only one parser is ever stored.
                MessageMarker<ResultBatch> parser = PARSER;
                if (parser != null) {
                    return parser;
                }
                synchronized (ResultBatch.class) {
                    parser = PARSER;
                    if (parser != null) {
                        return parser;
                    }
                    return (PARSER = new GeneratedMessage.SerializedParser<ResultBatch>(DEFAULT_INSTANCE));
                }
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
        }
        throw new UnsupportedOperationException();
    }


    static {
        // The default instance is registered with GeneratedMessage before DEFAULT_INSTANCE is
        // assigned.
        ResultBatch res = new ResultBatch();
        GeneratedMessage.registerDefaultInstance(ResultBatch.class, res);
        DEFAULT_INSTANCE = res;
    }


    private static final ResultBatch DEFAULT_INSTANCE;
    private static volatile MessageMarker<ResultBatch> PARSER;

    public static final class Builder extends GeneratedMessage.GeneratedBuilder<ResultBatch, Builder> implements ContentHolder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        public int getFirstItemCount() {
            return ((ResultBatch) instance).getFirstItemCount();
        }

        public FirstItem getFirstItemAt(int key) {
            return ((ResultBatch) instance).getFirstItemAt(key);
        }

        /**
         * If the instance was already handed out by build, copyOnWrite detaches it first so the
         * built message stays unchanged; the item builder is built before being stored.
         */
        public Builder setFirstItem(
                int slot, FirstItem.Builder item) {
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((ResultBatch) instance).setFirstItem(slot, (FirstItem) item.build());
            return this;
        }

        public Builder setSecondItem(
                int key, SecondItem.Builder res) {
            // Same copy-on-write step as setFirstItem, applied before the second list is changed.
            if (isBuilt) {
                copyOnWrite();
                isBuilt = false;
            }
            ((ResultBatch) instance).setSecondItem(key, (SecondItem) res.build());
            return this;
        }

        public SecondItem getSecondItemAt(int key) {
            return ((ResultBatch) instance).getSecondItemAt(key);
        }

        public int getSecondItemCount() {
            return ((ResultBatch) instance).getSecondItemCount();
        }

    }

}
