package unnamed;

public abstract class ProtoReader {

    ProtoReader() {
    }

    /**
     * Decodes a ZigZag-encoded 32-bit value.
     */
    public static int decodeZigZag(int n) {
        // Logical right-shift to operate on 'n' as an unsigned integer
        return (n >>> 1) ^ -(n & 1);
    }

    /**
     * Decodes a ZigZag-encoded 64-bit value.
     */
    public static long decodeZigZag(long n) {
        // Logical right-shift to operate on 'n' as an unsigned integer
        return (n >>> 1) ^ -(n & 1);
    }

    static ProtoReader newInstance(byte[] buffer, int off, int len, boolean bufferIsImmutable) {
        ArrayReader result = new ArrayReader(buffer, off, len, bufferIsImmutable);
        try {
            result.pushLimit(len);
        } catch (InvalidProtocolException ex) {
            throw new IllegalArgumentException(ex);
        }
        return result;
    }
}
