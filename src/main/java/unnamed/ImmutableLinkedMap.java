/*
 * Insertion-ordered map that can be frozen: each mutator checks the mutable flag first and throws
 * UnsupportedOperationException once freeze has run. Keys and values pass through
 * Preconditions4.checkNotNull before they are stored. Equality compares byte array values by
 * content, and hashing routes them through Preconditions4.hashBytes.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class ImmutableLinkedMap<K, V> extends LinkedHashMap<K, V> {
    /**
     * Shared empty instance, frozen in the static block, so callers of empty() cannot add to it.
     */
    private static final ImmutableLinkedMap EMPTY = new ImmutableLinkedMap();
    private boolean mutable = true;

    static {
        EMPTY.freeze();
    }

    private ImmutableLinkedMap() {
    }

    private ImmutableLinkedMap(Map<K, V> map) {
        super(map);
    }

    private static int hashOf(Object obj) {
        if (obj instanceof byte[]) {
            return Preconditions4.hashBytes((byte[]) obj);
        }
        // Values marked UnhashableValue cannot be hashed and make hashCode throw.
        if (!(obj instanceof UnhashableValue)) {
            return obj.hashCode();
        }
        throw new UnsupportedOperationException();
    }

    public static <K, V> ImmutableLinkedMap<K, V> empty() {
        return EMPTY;
    }

    private final void checkMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Skips putAll for an empty source but still throws on a frozen target.
     */
    public final void putAllFrom(ImmutableLinkedMap<K, V> immutableLinkedMap) {
        checkMutable();
        if (!immutableLinkedMap.isEmpty()) {
            putAll(immutableLinkedMap);
        }
    }

    /**
     * The copy always starts mutable, even when it is copied from a frozen map.
     */
    public final ImmutableLinkedMap<K, V> copy() {
        return isEmpty() ? new ImmutableLinkedMap<>() : new ImmutableLinkedMap<>(this);
    }

    public final void freeze() {
        this.mutable = false;
    }

    @Override
    public final void clear() {
        checkMutable();
        super.clear();
    }

    public final boolean isMutable() {
        return this.mutable;
    }

    @Override
    public final Set<Map.Entry<K, V>> entrySet() {
        // An empty map reports the shared empty set rather than a live view.
        return isEmpty() ? Collections.<Map.Entry<K, V>>emptySet() : super.entrySet();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (this == map) {
            return true;
        }
        if (size() != map.size()) {
            return false;
        }
        // byte array values are compared by content
        for (Map.Entry<K, V> entry : entrySet()) {
            if (!map.containsKey(entry.getKey())) {
                return false;
            }
            Object value = entry.getValue();
            Object otherValue = map.get(entry.getKey());
            boolean equal = value instanceof byte[] && otherValue instanceof byte[]
                    ? Arrays.equals((byte[]) value, (byte[]) otherValue) : value.equals(otherValue);
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Sums key-hash XOR value-hash over the entries, so the result does not depend on
        // insertion order.
        int i = 0;
        for (Map.Entry<K, V> entry : entrySet()) {
            i += hashOf(entry.getKey()) ^ hashOf(entry.getValue());
        }
        return i;
    }

    @Override
    public final V put(K k, V v) {
        checkMutable();
        Preconditions4.checkNotNull(k);
        Preconditions4.checkNotNull(v);
        return super.put(k, v);
    }

    @Override
    public final void putAll(Map<? extends K, ? extends V> map) {
        checkMutable();
        // All entries are checked before super.putAll stores any of them.
        for (K key : map.keySet()) {
            Preconditions4.checkNotNull(key);
            Preconditions4.checkNotNull(map.get(key));
        }
        super.putAll(map);
    }

    @Override
    public final V remove(Object obj) {
        checkMutable();
        return super.remove(obj);
    }
}
