package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Values of the extension fields of a message, keyed by their descriptors in number order.
 */
final class FieldSet<T extends FieldDescriptorLite<T>> {
    /**
     * Shared by every caller of emptySet and frozen in the static block, so a holder must copy it
     * before changing it.
     */
    private static final FieldSet EMPTY = new FieldSet();
    private final SmallSortedMap<T, Object> fields = SmallSortedMap.newFieldMap(16);
    private boolean immutable;

    static {
        // Frozen once at class load, so no holder can change the shared empty set.
        EMPTY.makeImmutable();
    }

    private FieldSet() {
    }

    static <T extends FieldDescriptorLite<T>> FieldSet<T> emptySet() {
        return EMPTY;
    }

    boolean isImmutable() {
        return immutable;
    }

    boolean isEmpty() {
        return fields.isEmpty();
    }

    void makeImmutable() {
        if (!immutable) {
            fields.makeImmutable();
            immutable = true;
        }
    }

    /**
     * Returns a mutable copy; repeated values get their own lists.
     */
    FieldSet<T> copy() {
        // A new set starts mutable whatever the state of this one, so copying a frozen set gives
        // an editable one.
        FieldSet<T> copy = new FieldSet<>();
        copy.mergeFrom(this);
        return copy;
    }

    /**
     * Adds the values of other; repeated values are appended to this set's values.
     */
    void mergeFrom(FieldSet<T> other) {
        for (Map.Entry<T, Object> entry : other.fields.entrySet()) {
            T descriptor = entry.getKey();
            Object value = entry.getValue();
            if (descriptor.isRepeated()) {
                // Always a new list, so neither set shares a list with the other; e.g. existing
                // [1, 2] merged with [3] gives a new [1, 2, 3].
                List<Object> merged = new ArrayList<>();
                Object existing = fields.get(descriptor);
                if (existing != null) {
                    merged.addAll((List<?>) existing);
                }
                merged.addAll((List<?>) value);
                value = merged;
            }
            fields.put2(descriptor, value);
        }
    }

    Iterator<Map.Entry<T, Object>> iterator() {
        return new EntryIterator<>(fields.entrySet().iterator());
    }

    /**
     * True when every message value, single or repeated, has its required fields.
     */
    boolean isInitialized() {
        for (Map.Entry<T, Object> entry : fields.entrySet()) {
            // Only message values can lack required fields; every other type is skipped.
            if (entry.getKey().getJavaType() != JavaType.MESSAGE) {
                continue;
            }
            if (entry.getKey().isRepeated()) {
                for (Object element : (List<?>) entry.getValue()) {
                    if (!isReady(element)) {
                        return false;
                    }
                }
            } else if (!isReady(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isReady(Object value) {
        // A value that is not a ContentHolder has nothing to check and counts as ready.
        return !(value instanceof ContentHolder) || ((ContentHolder) value).isReady();
    }

    /**
     * Size of the values written as message-set items. Values are held in serialized form.
     */
    int getMessageSetSize() {
        int size = 0;
        for (Map.Entry<T, Object> entry : fields.entrySet()) {
            Object value = entry.getValue();
            // Every value must be a LazyMessageValue or a ByteString; any other type throws
            // ClassCastException.
            ByteString bytes = value instanceof LazyMessageValue ? ((LazyMessageValue) value).toByteString() : (ByteString) value;
            size += CodedOutputStream.computeByteStringSize(entry.getKey().getNumber(), bytes);
        }
        return size;
    }

    @Override
    public boolean equals(Object o) {
        // Equal when both map the same descriptors to equal values; whether either set is frozen
        // is not compared.
        return o == this || (o instanceof FieldSet && fields.equals(((FieldSet<?>) o).fields));
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
