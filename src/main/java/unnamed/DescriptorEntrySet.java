package unnamed;

import java.util.Iterator;

/**
 * Entry set of a {@link SmallSortedMap} that iterates from the largest key down.
 */
final class DescriptorEntrySet extends EntrySet {
    private final SmallSortedMap map;

    DescriptorEntrySet(SmallSortedMap map) {
        super(map);
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        // Only iteration is overridden; everything else comes from EntrySet.
        return new HybridMapIterator(map);
    }
}
