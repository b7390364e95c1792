/*
 * Iterates a map's entries and hands back each entry unchanged, unless its value is a
 * LazyMessageValue, in which case the entry is wrapped in a new LazyField; remove acts on the
 * underlying iteration.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

final class EntryIterator<K> implements Iterator {
    private Iterator<Map.Entry<K, Object>> iterator;

    public EntryIterator(Iterator<Map.Entry<K, Object>> it) {
        this.iterator = it;
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        Map.Entry entry = this.iterator.next();
        if (entry.getValue() instanceof LazyMessageValue) {
            return new LazyField<>(entry);
        }
        return entry;
    }

    @Override
    public final void remove() {
        this.iterator.remove();
    }
}
