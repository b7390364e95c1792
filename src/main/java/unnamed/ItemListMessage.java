/*
 * Message holding a label, start and end offsets, a flags value and a repeated list of
 * SettingsProto items, with a Builder that edits a wrapped instance. The private setters on the
 * message do the actual mutation, and the Builder's public methods call them after a copy-on-write
 * check. Presence of the scalar fields is tracked as bits in bitField, and the item list is copied
 * on first write when it is not modifiable. dynamicMethod hands the generic message machinery its
 * instances, builder, schema info and a lazily created parser.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ItemListMessage extends GeneratedMessage<ItemListMessage, ItemListMessage.Builder> implements ContentHolder {

    /**
     * Created lazily in dynamicMethod; it is volatile so the double-checked locking there
     * publishes a fully built parser.
     */
    private static volatile MessageMarker<ItemListMessage> parser;
    private static final ItemListMessage defaultInstance;

    static {
        defaultInstance = new ItemListMessage();
        // Registered at class load so the generic machinery can find the default instance by
        // class; newBuilder and the Builder constructor both start from it.
        GeneratedMessage.registerDefaultInstance(ItemListMessage.class, defaultInstance);
    }

    /**
     * Presence bits are 1 for label, 2 for startOffset, 4 for endOffset and 8 for flags; the label
     * and offset setters OR in their bit, and the has-methods test bits 2, 4 and 8.
     */
    private int bitField;
    private long endOffset;
    private int flags;
    private ProtoList<SettingsProto> items = GeneratedMessage.emptyProtobufList();
    private String label = "";
    private long startOffset;

    private ItemListMessage() {
    }

    /**
     * Called before every change to items, so a list that reports itself unmodifiable is replaced
     * by a mutable copy instead of being written to.
     */
    private void ensureItemsMutable() {
        if (!this.items.isModifiable()) {
            this.items = GeneratedMessage.mutableCopy(this.items);
        }
    }

    private void clearItems() {
        // Swaps in the empty list rather than clearing the current one, so the next add or set
        // goes through ensureItemsMutable again.
        this.items = GeneratedMessage.emptyProtobufList();
    }

    private void setItem(int index, SettingsProto value) {
        // Calling getClass() on a null value throws NullPointerException, which rejects nulls
        // before the list is touched.
        value.getClass();
        ensureItemsMutable();
        this.items.set(index, value);
    }

    private void setStartOffset(long j) {
        this.bitField |= 2;
        this.startOffset = j;
    }

    private void addAllItems(Iterable<? extends SettingsProto> values) {
        ensureItemsMutable();
        ProtoInternal.addAll(values, this.items);
    }

    private void setLabel(String value) {
        // Same null check; a null label leaves both bitField and label unchanged.
        value.getClass();
        this.bitField |= 1;
        this.label = value;
    }

    private void addItem(SettingsProto value) {
        value.getClass();
        ensureItemsMutable();
        this.items.add(value);
    }

    private void setEndOffset(long j) {
        this.bitField |= 4;
        this.endOffset = j;
    }

    private void removeItem(int index) {
        ensureItemsMutable();
        this.items.remove(index);
    }

    public static Builder newBuilder() {
        return (ItemListMessage.Builder) defaultInstance.createBuilder();
    }

    /**
     * Dispatches the generic message operations by their index.
     */
    @Override
    protected final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
        // The ordinal map turns the caller's method index into a case number; a value outside 1 to
        // 7 throws UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[methodToInvoke - 1]) {
            case 1:
                return new ItemListMessage();
            case 2:
                return new Builder();
            case 3:
                Object[] types = new Object[]{"", "", SettingsProto.class, "", "", "", ""};
                return GeneratedMessage.newMessageInfo(defaultInstance, "", types);
            case 4:
                return defaultInstance;
            case 5:
                // Reads the volatile field once, then checks it again under the class lock, so
                // concurrent first calls create only one SerializedParser.
                MessageMarker<ItemListMessage> mutableDefaultInstance = ItemListMessage.parser;
                if (mutableDefaultInstance == null) {
                    synchronized (ItemListMessage.class) {
                        mutableDefaultInstance = ItemListMessage.parser;
                        if (mutableDefaultInstance == null) {
                            mutableDefaultInstance = new GeneratedMessage.SerializedParser<>(defaultInstance);
                            ItemListMessage.parser = mutableDefaultInstance;
                        }
                    }
                }
                return mutableDefaultInstance;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public final List<SettingsProto> getItemsList() {
        // Returns the internal list itself; the Builder wraps it in an unmodifiable view before
        // handing it out.
        return this.items;
    }

    public final SettingsProto getItem(int i) {
        return this.items.get(i);
    }

    public final int getItemsCount() {
        return this.items.size();
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean hasStartOffset() {
        // Only setStartOffset sets bit 2, so a default instance reports false here even though
        // getStartOffset returns 0.
        return (this.bitField & 2) != 0;
    }

    public final long getStartOffset() {
        return this.startOffset;
    }

    public final boolean hasEndOffset() {
        return (this.bitField & 4) != 0;
    }

    public final long getEndOffset() {
        return this.endOffset;
    }

    public final boolean hasFlags() {
        return (this.bitField & 8) != 0;
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * Each mutator calls copyOnWrite only when isBuilt is set and then clears the flag, so a run
     * of changes after a build calls copyOnWrite once. The change itself is delegated to the
     * private setter on the wrapped instance.
     */
    public static final class Builder extends GeneratedMessage.GeneratedBuilder<ItemListMessage, ItemListMessage.Builder> implements ContentHolder {
        private Builder() {
            super(ItemListMessage.defaultInstance);
        }

        public final List<SettingsProto> getItemsList() {
            // Read-only view of the instance's current list; edits must go through the builder
            // methods so the copy-on-write check runs.
            return Collections.unmodifiableList(((ItemListMessage) this.instance).getItemsList());
        }

        /**
         * Converts the nested builder with build() before storing, and replaces the element at i
         * rather than inserting a new one.
         */
        public final Builder setItem(int i, SettingsProto.Builder builderForValue) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).setItem(i, builderForValue.build());
            return this;
        }

        public final Builder setItem(int i, SettingsProto value) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).setItem(i, value);
            return this;
        }

        public final Builder setStartOffset(long value) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).setStartOffset(value);
            return this;
        }

        public final Builder addAllItems(Iterable<? extends SettingsProto> m) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).addAllItems(m);
            return this;
        }

        public final Builder setLabel(String value) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).setLabel(value);
            return this;
        }

        public final Builder addItem(SettingsProto.Builder builderForValue) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).addItem(builderForValue.build());
            return this;
        }

        public final Builder addItem(SettingsProto value) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).addItem(value);
            return this;
        }

        public final SettingsProto getItem(int i) {
            return ((ItemListMessage) this.instance).getItem(i);
        }

        /**
         * Later items shift down by one; the index refers to the list as it stands after any
         * earlier edits.
         */
        public final Builder removeItem(int index) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).removeItem(index);
            return this;
        }

        public final Builder setEndOffset(long j) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).setEndOffset(j);
            return this;
        }

        public final int getItemsCount() {
            return ((ItemListMessage) this.instance).getItemsCount();
        }

        public final Builder clearItems() {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((ItemListMessage) this.instance).clearItems();
            return this;
        }

        public final String getLabel() {
            return ((ItemListMessage) this.instance).getLabel();
        }

        public final long getStartOffset() {
            return ((ItemListMessage) this.instance).getStartOffset();
        }

        public final long getEndOffset() {
            return ((ItemListMessage) this.instance).getEndOffset();
        }
    }
}
