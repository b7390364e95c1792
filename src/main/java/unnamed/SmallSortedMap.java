/*
 * Sorted map that keeps up to maxArraySize of its smallest keys in a sorted list searched by
 * binary search, and puts larger keys into a TreeMap created on first need. Every list key stays
 * below every overflow key. put2 pushes the list's largest entry to the overflow when it inserts
 * into a full list, and removeArrayEntryAt pulls the smallest overflow entry back. Lookups and
 * removals try the list first, then the overflow map. makeImmutable wraps the overflow maps
 * read-only and makes put, remove and clear throw.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

class SmallSortedMap<K extends Comparable<K>, V> extends AbstractMap {
    private final int maxArraySize;
    List<ArrayEntry> entryList;
    Map<K, V> overflowEntries;
    Map<K, V> descendingOverflow;
    /**
     * Views are built lazily on first request and then reused.
     */
    private volatile EntrySet entrySetView;
    private volatile DescriptorEntrySet descriptorSetView;
    private boolean immutable;

    SmallSortedMap(int n) {
        this.maxArraySize = n;
        this.entryList = Collections.emptyList();
        this.overflowEntries = Collections.emptyMap();
        this.descendingOverflow = Collections.emptyMap();
    }

    static <FieldDescriptorType extends FieldDescriptorLite<FieldDescriptorType>>
    SmallSortedMap<FieldDescriptorType, Object> newFieldMap(int n) {
        return new FieldMap(n);
    }

    /**
     * Returns the index of k, or -(insertion point + 1). A key above the last list key skips the
     * search, e.g. keys [2, 5, 9] and k 12 give -4, insertion point 3; an empty list gives -1.
     */
    private int binarySearch(K k) {
        int last = this.entryList.size() - 1;

        // If we have a search key that's greater than the last element, it's not found in the array.
        if (last >= 0) {

            int cmp = k.compareTo((K) this.entryList.get(last).getKey());

            return cmp > 0 ? -(last + 2) : (cmp == 0 ? last : binarySearch2(k, last));
        }
        return binarySearch2(k, last);
    }

    private int binarySearch2(K key, int last) {
        int min = 0;
        int max = last;
        int mid;
        int result;

        while (min <= max) {
            mid = (min + max) / 2;
            result = key.compareTo((K) this.entryList.get(mid).getKey());
            if (result < 0) {
                max = mid - 1;
            } else if (result > 0) {
                min = mid + 1;
            } else {
                return mid;
            }
        }

        // Uses the same negative encoding, e.g. keys [2, 5, 9] and key 6 end with min 2, giving
        // -3.
        return -(min + 1);
    }


    /**
     * Removes the entry at the given position in the entryList array.  Shifts all subsequent entries
     * back to fill in the gap.
     *
     * @return The removed entry's value.
     */
    final V removeArrayEntryAt(int index) {
        checkMutable();
        V removed = (V) (this.entryList.remove(index)).getValue();
        // Refilling from the overflow keeps the list full while overflow entries exist; the
        // TreeMap iterator yields the smallest overflow key, which belongs at the list's end.
        if (!this.overflowEntries.isEmpty()) {
            Iterator<Map.Entry<K, V>> iterator = getOverflowMap().entrySet().iterator();
            this.entryList.add(new ArrayEntry(this, iterator.next()));
            iterator.remove();
        }
        return removed;
    }

    final void checkMutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Lazily creates the overflowEntries map the first time it is used.
     */
    private final SortedMap<K, V> getOverflowMap() {
        checkMutable();
        // The empty constant is replaced by a TreeMap only once, and its descending view stays
        // live and tracks later changes.
        if (this.overflowEntries.isEmpty() && !(this.overflowEntries instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflowEntries = treeMap;
            this.descendingOverflow = treeMap.descendingMap();
        }
        return (SortedMap<K, V>) this.overflowEntries;
    }

    /**
     * Associates the specified value with the specified key in this map. If the map previously
     * contained a mapping for the key, the old value is replaced.
     *
     * @param key   key with which the specified value is to be associated
     * @param value value to be associated with the specified key
     * @return the previous value associated with {@code key}, or {@code null} if there was no
     * mapping for {@code key}.
     */
    public final V put2(K key, V value) {
        checkMutable();
        int binarySearch = binarySearch(key);
        if (binarySearch >= 0) {
            // An existing list key keeps its position; only its value changes.
            return (V) this.entryList.get(binarySearch).setValue(value);
        }
        checkMutable();
        // The list is allocated with capacity maxArraySize on the first insert.
        if (this.entryList.isEmpty() && !(this.entryList instanceof ArrayList)) {
            this.entryList = new ArrayList(this.maxArraySize);
        }
        int i = -(binarySearch + 1);
        // An insertion point at maxArraySize means the key is larger than every key of a full
        // list, so it goes to the overflow, where an existing overflow key is replaced.
        if (i >= this.maxArraySize) {
            return getOverflowMap().put(key, value);
        }
        // A full list evicts its largest entry to the overflow before inserting, e.g. with size 3,
        // keys [2, 5, 9] and key 4, 9 moves to the overflow and the list becomes [2, 4, 5].
        if (this.entryList.size() == this.maxArraySize) {
            Map.Entry lastEntry = this.entryList.remove(this.maxArraySize - 1);
            ((SortedMap) getOverflowMap()).put((Comparable) lastEntry.getKey(), lastEntry.getValue());
        }
        this.entryList.add(i, new ArrayEntry(this, key, value));
        return null;
    }

    final Set<Map.Entry<K, V>> getDescriptorEntries() {
        if (this.descriptorSetView == null) {
            this.descriptorSetView = new DescriptorEntrySet(this);
        }
        return this.descriptorSetView;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        if (this.entrySetView == null) {
            this.entrySetView = new EntrySet(this);
        }
        return this.entrySetView;
    }

    public void makeImmutable() {
        if (!this.immutable) {
            Map unmodifiableMap;
            // Both overflow maps are frozen the same way: empty maps become Collections.emptyMap,
            // and others become unmodifiable wrappers.
            this.overflowEntries = this.overflowEntries.isEmpty()
                    ? Collections.emptyMap() : Collections.unmodifiableMap(this.overflowEntries);
            Map map = this.descendingOverflow;
            if (map.isEmpty()) {
                unmodifiableMap = Collections.emptyMap();
            } else {
                unmodifiableMap = Collections.unmodifiableMap(map);
            }
            this.descendingOverflow = unmodifiableMap;
            this.immutable = true;
        }
    }

    public final boolean isImmutable() {
        return this.immutable;
    }

    public final int getArraySize() {
        return this.entryList.size();
    }

    public final Map.Entry<K, V> getArrayEntryAt(int i) {
        return (Map.Entry) this.entryList.get(i);
    }

    public final Iterable<Map.Entry<K, V>> getOverflowEntries() {
        if (this.overflowEntries.isEmpty()) {
            // Avoids creating an entry set view when there is no overflow.
            return EmptyIterable.iterable();
        }
        return this.overflowEntries.entrySet();
    }

    @Override
    public void clear() {
        checkMutable();
        if (!this.entryList.isEmpty()) {
            this.entryList.clear();
        }
        if (!this.overflowEntries.isEmpty()) {
            this.overflowEntries.clear();
        }
    }

    @Override
    public boolean containsKey(Object obj) {
        // A key that is not Comparable fails this cast with ClassCastException.
        Comparable comparable = (Comparable) obj;
        if (binarySearch((K) comparable) >= 0 || this.overflowEntries.containsKey(comparable)) {
            return true;
        }
        return false;
    }

    @Override
    public V get(Object obj) {
        Comparable comparable = (Comparable) obj;
        int binarySearch = binarySearch((K) comparable);
        if (binarySearch >= 0) {
            return (V) ((ArrayEntry) this.entryList.get(binarySearch)).getValue();
        }
        return this.overflowEntries.get(comparable);
    }

    @Override
    public int hashCode() {
        int size = getArraySize();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            i += ((ArrayEntry) this.entryList.get(i2)).hashCode();
        }
        // Adds the overflow map's own hash, which under the Map contract is the sum of its entry
        // hashes.
        if (this.overflowEntries.size() > 0) {
            return i + this.overflowEntries.hashCode();
        }
        return i;
    }

    @Override
    public Object put(Object obj, Object obj2) {
        return put2((K) (Comparable) obj, (V) obj2);
    }

    @Override
    public V remove(Object obj) {
        checkMutable();
        Comparable comparable = (Comparable) obj;
        int binarySearch = binarySearch((K) comparable);
        if (binarySearch >= 0) {
            return removeArrayEntryAt(binarySearch);
        }
        // With no overflow there is nothing more to search.
        if (this.overflowEntries.isEmpty()) {
            return null;
        }
        return this.overflowEntries.remove(comparable);
    }

    @Override
    public int size() {
        return this.entryList.size() + this.overflowEntries.size();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SmallSortedMap)) {
            // Other maps are compared through AbstractMap's entry-wise equality.
            return super.equals(obj);
        }
        SmallSortedMap other = (SmallSortedMap) obj;
        int size = size();
        if (size != other.size()) {
            return false;
        }
        int arraySize = getArraySize();
        // The same size with a different split between list and overflow falls back to comparing
        // entry sets.
        if (arraySize != other.getArraySize()) {
            return entrySet().equals(other.entrySet());
        }
        // With equal list sizes, entries are compared position by position, which works because
        // both lists are sorted.
        for (int i = 0; i < arraySize; i++) {
            if (!getArrayEntryAt(i).equals(other.getArrayEntryAt(i))) {
                return false;
            }
        }
        if (arraySize != size) {
            return this.overflowEntries.equals(other.overflowEntries);
        }
        return true;
    }
}
