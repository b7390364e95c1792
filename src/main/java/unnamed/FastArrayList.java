/*
 * Growable array-backed List built on AbstractProtoList, with one shared empty instance as the
 * usual starting point. Every mutator calls ensureIsMutable before touching state and increments
 * modCount afterwards, which AbstractList iterators use to detect concurrent changes. When the
 * array is full, capacity grows to size*3/2+1, so a zero-length array grows to 1, then 2, 4, 7,
 * 11. copyWithCapacity makes an independent copy with a chosen array length and the same size.
 */
package unnamed;

import java.util.Arrays;
import java.util.RandomAccess;

final class FastArrayList<E> extends AbstractProtoList<E> implements RandomAccess {
    /**
     * Shared zero-length instance returned by empty(); it is made immutable in the static block
     * before anyone can reach it.
     */
    private static final FastArrayList<Object> EMPTY;
    private E[] elements;
    private int size;

    static {
        FastArrayList<Object> arrayList = new FastArrayList<>(new Object[0], 0);
        EMPTY = arrayList;
        arrayList.makeImmutable();
    }

    private FastArrayList(E[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }

    /**
     * The valid range is 0..size-1, not the array length, so slots past size are never readable
     * through get.
     */
    private final void checkIndex(int index) {
        if (index < 0 || index >= this.size) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
    }

    /**
     * Builds messages such as "Index:5, Size:3".
     */
    private final String outOfBoundsMessage(int index) {
        int i = this.size;
        StringBuilder sb = new StringBuilder(35);
        sb.append("Index:");
        sb.append(index);
        sb.append(", Size:");
        sb.append(i);
        return sb.toString();
    }

    public static <E> FastArrayList<E> empty() {
        return (FastArrayList<E>) EMPTY;
    }

    @Override // unnamed.ProtoList
    public final ProtoList copyWithCapacity(int capacity) {
        // A capacity below size would drop elements, so it is rejected; a larger capacity pads the
        // new array with nulls.
        if (capacity < this.size) {
            throw new IllegalArgumentException();
        }
        return new FastArrayList(Arrays.copyOf(this.elements, capacity), this.size);
    }

    @Override // java.util.AbstractList, java.util.List
    public final void add(int index, E element) {
        int i;
        ensureIsMutable();
        // Unlike checkIndex, index may equal size here, which appends at the end.
        if (index < 0 || index > (i = this.size)) {
            throw new IndexOutOfBoundsException(outOfBoundsMessage(index));
        }
        E[] elements = this.elements;
        if (i < elements.length) {
            // Room is left, so the tail shifts right one slot in place; with index == size the
            // copy length is zero.
            System.arraycopy(elements, index, elements, index + 1, i - index);
        } else {
            // The array is full, so allocate size*3/2+1 slots (3 becomes 5) and copy the head and
            // tail around the gap in one pass instead of growing and then shifting.
            E[] newElements = (E[]) new Object[(i * 3) / 2 + 1];
            System.arraycopy(elements, 0, newElements, 0, index);
            System.arraycopy(this.elements, index, newElements, index + 1, this.size - index);
            this.elements = newElements;
        }
        this.elements[index] = element;
        this.size++;
        this.modCount++;
    }


    @Override // java.util.AbstractList, java.util.List
    public final boolean add(E element) {
        ensureIsMutable();
        int i = this.size;
        E[] elements = this.elements;
        if (i == elements.length) {
            this.elements = Arrays.copyOf(elements, ((i * 3) / 2 + 1));
        }
        E[] elements2 = this.elements;
        int i2 = this.size;
        this.size = i2 + 1;
        elements2[i2] = element;
        this.modCount++;
        return true;
    }

    @Override // java.util.AbstractList, java.util.List
    public final E get(int index) {
        checkIndex(index);
        return this.elements[index];
    }

    @Override // java.util.AbstractList, java.util.List
    public final E remove(int index) {
        ensureIsMutable();
        checkIndex(index);
        E[] elements = this.elements;
        E element = elements[index];
        int i = this.size;
        // Removing the last element needs no shift; otherwise the elements after index move left
        // by one.
        if (index < i - 1) {
            System.arraycopy(elements, index + 1, elements, index, (i - index) - 1);
        }
        this.size--;
        this.modCount++;
        return element;
    }

    @Override // java.util.AbstractList, java.util.List
    public final E set(int index, E element) {
        ensureIsMutable();
        checkIndex(index);
        E[] elements = this.elements;
        E result = elements[index];
        elements[index] = element;
        this.modCount++;
        return result;
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.util.List
    public final int size() {
        return this.size;
    }
}
