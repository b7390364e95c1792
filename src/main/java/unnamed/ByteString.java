package unnamed;

import java.util.Arrays;

/**
 * Immutable sequence of bytes.
 */
public final class ByteString implements Iterable<Byte> {
    public static final ByteString EMPTY = new ByteString(new byte[0]);
    private static final RangeCopier copier = ClassLoaderProbe.isMemoryAvailable() ? new ByteRangeCopier() : new ArrayCopier();
    private final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    public static ByteString copyFrom(byte[] bytes, int offset, int length) {
        return length == 0 ? EMPTY : new ByteString(copier.copyRange(bytes, offset, length));
    }

    public static ByteString copyFromUtf8(String text) {
        return new ByteString(text.getBytes(CharsetConstants.DEFAULT));
    }

    static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public byte byteAt(int index) {
        return bytes[index];
    }

    public int size() {
        return bytes.length;
    }

    public byte[] toByteArray() {
        return bytes.clone();
    }

    @Override
    public ByteIterator iterator() {
        return new BytesIterator(this);
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof ByteString && Arrays.equals(bytes, ((ByteString) o).bytes));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
