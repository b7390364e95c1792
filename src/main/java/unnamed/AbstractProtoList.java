/*
 * A list base with a one-way switch: after makeImmutable, ensureIsMutable throws
 * UnsupportedOperationException from then on.
 */
package unnamed;

import java.util.AbstractList;

abstract class AbstractProtoList<E> extends AbstractList<E> implements ProtoList<E> {
    private boolean modifiable = true;

    @Override
    public final boolean isModifiable() {
        return modifiable;
    }

    @Override
    public final void makeImmutable() {
        modifiable = false;
    }

    protected final void ensureIsMutable() {
        if (!modifiable) {
            throw new UnsupportedOperationException();
        }
    }
}
