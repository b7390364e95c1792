package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Walks a SmallSortedMap: first its sorted entry list by index, then its overflow map. The
 * overflow iterator is made only on first need.
 */
final class LazyMapIterator implements Iterator {
    /** Whether {@link #next()} was called more recently than {@link #remove()}. */
    private boolean nextCalled;
    /** The iterator to use once the entry list is exhausted. */
    private Iterator mapIterator;

    private int index;
    private final SmallSortedMap map;

    LazyMapIterator(SmallSortedMap map) {
        this.map = map;
        // Starts at -1 so the first next() moves to index 0.
        this.index = -1;
    }

    private final Iterator getMapIterator() {
        if (mapIterator == null) {
            mapIterator = map.overflowEntries.entrySet().iterator();
        }
        return mapIterator;
    }

    @Override
    public boolean hasNext() {
        // Checks emptiness first so the overflow iterator is not created when the overflow map is
        // empty.
        return (index + 1 < map.entryList.size()) || (!map.overflowEntries.isEmpty() && getMapIterator().hasNext());
    }

    @Override
    public Object next() {
        nextCalled = true;
        return (Map.Entry) (++index < map.entryList.size() ? map.entryList.get(index) : getMapIterator().next());
    }

    @Override
    public void remove() {
        if (!nextCalled) {
            throw new IllegalStateException("remove() was called before next()");
        }
        nextCalled = false;
        map.checkMutable();

        if (index < map.entryList.size()) {
            // Steps index back after removal, since the array shifted left and the next entry now
            // sits at the same slot.
            map.removeArrayEntryAt(index--);
        } else {
            getMapIterator().remove();
        }
    }
}
