package unnamed;

abstract class ReadOnlyIterator implements SimpleIterator {

    /**
     * Iterators of this type never support removal.
     */
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return nextValue();
    }
}
