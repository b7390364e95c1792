package unnamed;

/**
 * {@link ProtoReader} over a byte array.
 */
final class ArrayReader extends ProtoReader {
    private final byte[] buffer;
    private final int start;
    private final int limit;
    private int position;
    /**
     * MAX_VALUE stands for no limit pushed yet.
     */
    private int currentLimit = Integer.MAX_VALUE;

    ArrayReader(byte[] buffer, int offset, int length, boolean immutable) {
        this.buffer = buffer;
        this.start = offset;
        this.position = offset;
        this.limit = offset + length;
    }

    /**
     * Limits reading to byteLimit more bytes from the current position; returns the previous
     * limit.
     */
    int pushLimit(int byteLimit) throws InvalidProtocolException {
        if (byteLimit < 0) {
            throw InvalidProtocolException.parseFailure();
        }
        // Limits count from start. With start 10, position 14 and byteLimit 6 the new limit is 10,
        // in the same terms as currentLimit.
        int newLimit = byteLimit + (position - start);
        int oldLimit = currentLimit;
        // Fails when the new limit would reach past an enclosing limit or past the end of the
        // array.
        if (newLimit > oldLimit || position + byteLimit > limit) {
            throw InvalidProtocolException.truncatedInput();
        }
        currentLimit = newLimit;
        return oldLimit;
    }
}
