/*
 * Returns a new array holding length bytes of the input from offset, leaving the input untouched.
 */
package unnamed;

final class ByteRangeCopier implements RangeCopier {
    ByteRangeCopier() {
    }

    @Override
    public final byte[] copyRange(byte[] bytes, int offset, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, offset, copy, 0, length);
        return copy;
    }
}
