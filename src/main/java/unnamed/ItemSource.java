/*
 * Pull-style source that hands out one item for each getNext call.
 */
package unnamed;

public interface ItemSource<T> extends PagedSource<T> {

    /**
     * Runs initialize once when the interface is initialized; the anonymous instance it creates is
     * discarded.
     */
    static boolean initialized = initialize();

    static boolean initialize() {
        new ItemSource() {
            @Override
            public Object getNext() {
                return null;
            }
        };
        return true;
    }

    T getNext();

}
