package unnamed;

import java.util.List;

/**
 * A list that can be frozen. A frozen list throws on every change.
 */
interface ProtoList<E> extends List<E> {

    boolean isModifiable();

    /**
     * After this, isModifiable is false and every change throws.
     */
    void makeImmutable();

    /**
     * Returns a modifiable copy with room for the given number of elements.
     */
    ProtoList<E> copyWithCapacity(int capacity);
}
