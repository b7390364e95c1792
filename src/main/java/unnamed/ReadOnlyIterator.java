/*
 * Byte iterator base whose next boxes nextByte and whose remove always throws.
 */
package unnamed;

abstract class ReadOnlyIterator implements ByteIterator {

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Byte next() {
        return nextByte();
    }
}
