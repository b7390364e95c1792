/*
 * Freezes a map of field values together with the lists it holds. On the first makeImmutable, the
 * list of each repeated field is wrapped unmodifiable, in both the sorted array part and the
 * overflow part, and only then is the map itself frozen.
 */
package unnamed;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Field map of a {@link FieldSet}: freezing it also makes the lists of repeated fields
 * unmodifiable.
 */
final class FieldMap<K extends FieldDescriptorLite<K>> extends SmallSortedMap<K, Object> {
    FieldMap(int arraySize) {
        super(arraySize);
    }

    @Override
    public void makeImmutable() {
        // The check keeps a second call on a frozen map from wrapping the lists again.
        if (!isImmutable()) {
            for (int i = 0; i < getArraySize(); i++) {
                freezeList(getArrayEntryAt(i));
            }
            for (Map.Entry<K, Object> entry : getOverflowEntries()) {
                freezeList(entry);
            }
        }
        super.makeImmutable();
    }

    private static <K extends FieldDescriptorLite<K>> void freezeList(Map.Entry<K, Object> entry) {
        // The value of a repeated key must be a List, or the cast fails.
        if (entry.getKey().isRepeated()) {
            entry.setValue(Collections.unmodifiableList((List<?>) entry.getValue()));
        }
    }
}
