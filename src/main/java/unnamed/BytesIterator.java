/*
 * Walks a ByteString's bytes from index 0, fixing the end at the size read in the constructor;
 * nextByte throws NoSuchElementException once hasNext is false.
 */
package unnamed;

import java.util.NoSuchElementException;

final class BytesIterator extends ReadOnlyIterator {
    private final ByteString source;
    private int position = 0;
    private final int limit;

    BytesIterator(ByteString source) {
        this.source = source;
        this.limit = source.size();
    }

    @Override
    public final byte nextByte() {
        int i = position;
        if (i >= limit) {
            throw new NoSuchElementException();
        }
        position = i + 1;
        return source.byteAt(i);
    }

    @Override
    public final boolean hasNext() {
        return position < limit;
    }
}
