/*
 * Key-value pair held in the sorted array of a SmallSortedMap. Entries order by key alone, while
 * equals and hashCode use both key and value as the Map.Entry contract asks. Value writes go
 * through the owning map's mutability check.
 */
package unnamed;

import java.util.Map;
import java.util.Objects;

/**
 * Entry of the sorted array part of a {@link SmallSortedMap}. Its value changes only while the
 * map is mutable.
 */
final class ArrayEntry<K extends Comparable<K>, V> implements Map.Entry<K, V>, Comparable<ArrayEntry<K, V>> {
    private final SmallSortedMap<K, V> map;
    private final K key;
    private V value;

    ArrayEntry(SmallSortedMap<K, V> map, Map.Entry<K, V> entry) {
        this(map, entry.getKey(), entry.getValue());
    }

    ArrayEntry(SmallSortedMap<K, V> map, K key, V value) {
        this.map = map;
        this.key = key;
        this.value = value;
    }

    @Override
    public K getKey() {
        return key;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public V setValue(V newValue) {
        // The map's check runs before the old value is read, so the value is replaced only once
        // that call returns.
        map.checkMutable();
        V oldValue = value;
        value = newValue;
        return oldValue;
    }

    @Override
    public int compareTo(ArrayEntry<K, V> other) {
        // Only keys are compared, so two entries with equal keys and different values order as
        // equal.
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Map.Entry, not just an ArrayEntry, can compare equal when key and value match.
        if (!(o instanceof Map.Entry)) {
            return false;
        }
        Map.Entry<?, ?> other = (Map.Entry<?, ?>) o;
        return Objects.equals(key, other.getKey()) && Objects.equals(value, other.getValue());
    }

    @Override
    public int hashCode() {
        // XOR of the key and value hashes, with null counting as 0: a key hash of 6 and a value
        // hash of 3 give 5.
        return Objects.hashCode(key) ^ Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
