package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * Iterator over the hybrid map: first the overflow entries, then the array entries
 * from the last one to the first.
 */
final class HybridMapIterator implements Iterator {

  private Iterator entryIterator;
  private final SmallSortedMap map;

  private int pos;

  HybridMapIterator(SmallSortedMap map) {
    this.map = map;
    // Counts down from the array size. next() pre-decrements, so the last array entry comes first
    // and pos 0 ends the run.
    pos = map.entryList.size();
  }

  @SuppressWarnings("unchecked")
  private final Iterator overflowIterator() {
    if(entryIterator == null) {
      entryIterator = map.descendingOverflow.entrySet().iterator();
    }
    return entryIterator;
  }

  public final boolean hasNext() {
    return (pos > 0 && pos <= map.entryList.size()) || overflowIterator().hasNext();
  }

  @SuppressWarnings("unchecked")
  public final Object next() {
    return overflowIterator().hasNext()
        ? (Map.Entry) overflowIterator().next()
        : (Map.Entry) map.entryList.get(--pos);
  }

  @Override
  public final void remove() {
    // The map cannot be changed through this iterator.
    throw new UnsupportedOperationException();
  }
}
