/*
 * Stores longs in a growable primitive array, so getLong and addLong work without boxing, while
 * the boxed List methods use the same storage. Mutators check mutability first, then bounds.
 * Inserts and removals increase modCount. Copies keep the size and take a chosen capacity.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

/**
 * {@link LongList} backed by a long array; only the first size slots are live.
 */
final class LongArrayList extends AbstractProtoList<Long> implements LongList, RandomAccess {
    /**
     * The one shared empty instance; the static block below marks it immutable during class
     * initialisation, before emptyList can return it.
     */
    private static final LongArrayList EMPTY = new LongArrayList(new long[0], 0);
    private long[] values;
    private int size;

    static {
        EMPTY.makeImmutable();
    }

    /**
     * Uses the given array without copying; slots from size on are spare capacity.
     */
    private LongArrayList(long[] values, int size) {
        this.values = values;
        this.size = size;
    }

    static LongArrayList emptyList() {
        return EMPTY;
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
    }

    @Override
    public LongList mutableCopyWithCapacity(int capacity) {
        // A capacity below size would cut off live elements, so it is refused; size 4 with
        // capacity 10 copies 4 values plus 6 zero slots.
        if (capacity < size) {
            throw new IllegalArgumentException();
        }
        return new LongArrayList(Arrays.copyOf(values, capacity), size);
    }

    @Override
    public LongList copyWithCapacity(int capacity) {
        return mutableCopyWithCapacity(capacity);
    }

    @Override
    public long getLong(int index) {
        checkIndex(index);
        return values[index];
    }

    @Override
    public Long get(int index) {
        return getLong(index);
    }

    @Override
    public Long set(int index, Long element) {
        ensureIsMutable();
        checkIndex(index);
        long previous = values[index];
        // Auto-unboxing means a null element throws NullPointerException, after the mutability and
        // bounds checks have passed.
        values[index] = element;
        return previous;
    }

    @Override
    public void addLong(long value) {
        add(size, value);
    }

    @Override
    public void add(int index, Long element) {
        ensureIsMutable();
        // index may equal size, which appends.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + size);
        }
        if (size == values.length) {
            // Grows by half plus one: a full array of 10 becomes 16, and a length-0 array becomes
            // 1, so growth also works from zero capacity.
            values = Arrays.copyOf(values, size * 3 / 2 + 1);
        }
        // Opens the slot by shifting the tail right by one; when index equals size nothing moves.
        System.arraycopy(values, index, values, index + 1, size - index);
        values[index] = element;
        size++;
        modCount++;
    }

    @Override
    public Long remove(int index) {
        ensureIsMutable();
        checkIndex(index);
        long removed = values[index];
        // Closes the gap by shifting the tail left by one.
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        modCount++;
        return removed;
    }

    @Override
    public int size() {
        return size;
    }
}
