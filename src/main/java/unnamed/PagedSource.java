package unnamed;

/**
 * Source of items that a producing task delivers one after the other.
 */
public interface PagedSource<T> {

    /**
     * Blocks until the next item is there.
     *
     * @return the next item, or null when there are no more
     */
    T getNext();
}
