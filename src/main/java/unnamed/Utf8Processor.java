package unnamed;

/**
 * Validates, encodes and decodes UTF-8.
 */
abstract class Utf8Processor {

    /**
     * Returns 0 when bytes[index, limit) is well-formed, -1 when it is malformed, and otherwise
     * the state of a sequence cut off at limit.
     */
    abstract int findMalformedPrefix(int state, byte[] bytes, int index, int limit);

    /**
     * Decodes the size bytes from index on; malformed input is reported as
     * InvalidProtocolException.
     */
    abstract String decodeUtf8(byte[] bytes, int index, int size) throws InvalidProtocolException;

    abstract int encodeUtf8(CharSequence in, byte[] out, int offset, int length);
}
