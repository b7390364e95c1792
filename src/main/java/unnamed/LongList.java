package unnamed;

/**
 * A list of long values.
 */
public interface LongList extends ProtoList<Long> {

    /**
     * Returns a copy of this list with the given capacity.
     */
    LongList mutableCopyWithCapacity(int capacity);

    /**
     * Adds a value without boxing.
     */
    void addLong(long value);

    /**
     * Returns a value without boxing.
     */
    long getLong(int index);
}
