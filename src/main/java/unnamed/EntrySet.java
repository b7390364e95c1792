/*
 * Live entry-set view of a SmallSortedMap: size, clear and iteration go straight to the map, while
 * add, remove and contains match an entry against its key's current value.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class EntrySet extends AbstractSet {
    private final SmallSortedMap map;

    EntrySet(SmallSortedMap smallSortedMap) {
        this.map = smallSortedMap;
    }

    @Override
    public boolean add(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        // Returns false when the key already maps to an equal value; otherwise put replaces any
        // old value, and a non-Comparable key throws ClassCastException.
        if (contains(entry)) {
            return false;
        }
        this.map.put((Comparable) entry.getKey(), entry.getValue());
        return true;
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean contains(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        Object current = this.map.get(entry.getKey());
        Object value = entry.getValue();
        // Two null values also match, so a null-valued entry matches any key for which get yields
        // null.
        return current == value || (current != null && current.equals(value));
    }

    @Override
    public Iterator iterator() {
        return new LazyMapIterator(this.map);
    }

    @Override
    public boolean remove(Object obj) {
        Map.Entry entry = (Map.Entry) obj;
        // Removes only when key and value both match; the same key with another value leaves the
        // map as it was.
        if (!contains(entry)) {
            return false;
        }
        this.map.remove(entry.getKey());
        return true;
    }

    @Override
    public int size() {
        return this.map.size();
    }
}
