/*
 * Generated message holding four repeated fields: two message lists (entries and records) and two
 * long lists (primary and secondary ids). The message's own mutators are private and are reached
 * only through Builder, which edits a shared instance. Every list starts as a shared empty list
 * and is replaced by a mutable copy before its first write. dynamicMethod answers the runtime's
 * requests for new instances, builders, message info, the default instance and a lazily created
 * parser.
 */
package unnamed;

import java.util.List;

public final class TrackingBatch extends GeneratedMessage<TrackingBatch, TrackingBatch.Builder> implements ContentHolder {
    /**
     * Shared empty instance used as the builder prototype, the base for the parser and the
     * registered default; its field initializer runs before the static block, so it is set by the
     * time it is registered.
     */
    private static final TrackingBatch DEFAULT_INSTANCE = new TrackingBatch();
    /**
     * Created once under the class lock in dynamicMethod; volatile so the unlocked first read sees
     * a fully published parser.
     */
    private static volatile MessageMarker<TrackingBatch> parser;
    /**
     * All four lists start as shared empty lists that must not be written; ensure*Mutable or the
     * inline checks copy them first.
     */
    private ProtoList<TrackingEntry> entries = GeneratedMessage.emptyProtobufList();
    private ProtoList<TrackingRecord> records = GeneratedMessage.emptyProtobufList();
    private LongList primaryIds = GeneratedMessage.emptyLongList();
    private LongList secondaryIds = GeneratedMessage.emptyLongList();

    /**
     * Each mutator calls copyOnWrite when isBuilt is set and then clears the flag, so after a
     * build only the first edit copies the instance and later edits reuse that copy.
     */
    public static final class Builder extends GeneratedMessage.GeneratedBuilder<TrackingBatch, Builder> implements ContentHolder {
        private Builder() {
            super(TrackingBatch.DEFAULT_INSTANCE);
        }

        public final Builder clearPrimaryIds() {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).clearPrimaryIds();
            return this;
        }

        public final Builder removeEntry(int i) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).removeEntry(i);
            return this;
        }

        public final Builder addAllPrimaryIds(Iterable<? extends Long> iterable) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).addAllPrimaryIds(iterable);
            return this;
        }

        public final Builder removeRecord(int i) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).removeRecord(i);
            return this;
        }

        public final Builder addAllSecondaryIds(Iterable<? extends Long> iterable) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).addAllSecondaryIds(iterable);
            return this;
        }

        public final Builder addAllEntries(Iterable<? extends TrackingEntry> iterable) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).addAllEntries(iterable);
            return this;
        }

        public final Builder addAllRecords(Iterable<? extends TrackingRecord> iterable) {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).addAllRecords(iterable);
            return this;
        }

        public final Builder clearSecondaryIds() {
            if (this.isBuilt) {
                copyOnWrite();
                this.isBuilt = false;
            }
            ((TrackingBatch) this.instance).clearSecondaryIds();
            return this;
        }
    }

    private TrackingBatch() {
    }

    /**
     * Replaces the list instead of emptying it, so a list returned earlier by getPrimaryIdsList
     * keeps its contents.
     */
    private final void clearPrimaryIds() {
        this.primaryIds = GeneratedMessage.emptyLongList();
    }

    private final void clearSecondaryIds() {
        this.secondaryIds = GeneratedMessage.emptyLongList();
    }

    /**
     * Copies only when the list is not modifiable, so repeated edits keep reusing one mutable
     * list.
     */
    private final void ensureEntriesMutable() {
        if (!this.entries.isModifiable()) {
            this.entries = GeneratedMessage.mutableCopy(this.entries);
        }
    }

    private final void ensureRecordsMutable() {
        if (!this.records.isModifiable()) {
            this.records = GeneratedMessage.mutableCopy(this.records);
        }
    }

    /**
     * Same copy-before-write check as ensureEntriesMutable, written inline for the long list.
     */
    private final void addAllPrimaryIds(Iterable<? extends Long> iterable) {
        if (!this.primaryIds.isModifiable()) {
            this.primaryIds = GeneratedMessage.mutableCopy(this.primaryIds);
        }
        ProtoInternal.addAll(iterable, this.primaryIds);
    }

    private final void addAllSecondaryIds(Iterable<? extends Long> iterable) {
        if (!this.secondaryIds.isModifiable()) {
            this.secondaryIds = GeneratedMessage.mutableCopy(this.secondaryIds);
        }
        ProtoInternal.addAll(iterable, this.secondaryIds);
    }

    private final void addAllEntries(Iterable<? extends TrackingEntry> iterable) {
        ensureEntriesMutable();
        ProtoInternal.addAll(iterable, this.entries);
    }

    private final void removeEntry(int i) {
        ensureEntriesMutable();
        this.entries.remove(i);
    }

    private final void addAllRecords(Iterable<? extends TrackingRecord> iterable) {
        ensureRecordsMutable();
        ProtoInternal.addAll(iterable, this.records);
    }

    private final void removeRecord(int i) {
        ensureRecordsMutable();
        this.records.remove(i);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.newBuilderForType();
    }

    public static TrackingBatch getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        GeneratedMessage.registerDefaultInstance(TrackingBatch.class, DEFAULT_INSTANCE);
    }

    @Override
    protected final Object dynamicMethod(int methodToInvoke, Object arg0, Object arg1) {
        // methodToInvoke is 1-based and is mapped through EnumOrdinalMap.ordinalMap to pick a
        // case; any unmapped value throws UnsupportedOperationException.
        switch (EnumOrdinalMap.ordinalMap[methodToInvoke - 1]) {
            case 1:
                return new TrackingBatch();
            case 2:
                return new Builder();
            case 3:
                // Field descriptor array whose class entries give the element types of the entries
                // and records lists.
                Object[] objects = new Object[]{"", "", "", TrackingEntry.class, "", TrackingRecord.class};
                return GeneratedMessage.newMessageInfo(DEFAULT_INSTANCE, "", objects);
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the unlocked read serves the common case, and the locked
                // re-read ensures only one parser is created when threads race.
                MessageMarker<TrackingBatch> marker = parser;
                if (marker != null) {
                    return marker;
                }
                synchronized (TrackingBatch.class) {
                    marker = parser;
                    if (marker == null) {
                        marker = new GeneratedMessage.SerializedParser<>(DEFAULT_INSTANCE);
                        parser = marker;
                    }
                }
                return marker;
            case 6:
                return Byte.valueOf((byte) 1);
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Returns the live internal list rather than a copy; the getters below do the same.
     */
    public final List<Long> getPrimaryIdsList() {
        return this.primaryIds;
    }

    public final TrackingEntry getEntry(int i) {
        return this.entries.get(i);
    }

    public final TrackingRecord getRecord(int i) {
        return this.records.get(i);
    }

    public final int getPrimaryIdsCount() {
        return this.primaryIds.size();
    }

    public final List<Long> getSecondaryIdsList() {
        return this.secondaryIds;
    }

    public final int getSecondaryIdsCount() {
        return this.secondaryIds.size();
    }

    public final List<TrackingEntry> getEntriesList() {
        return this.entries;
    }

    public final int getEntriesCount() {
        return this.entries.size();
    }

    public final List<TrackingRecord> getRecordsList() {
        return this.records;
    }

    public final int getRecordsCount() {
        return this.records.size();
    }
}
