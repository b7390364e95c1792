package unnamed;

/**
 * Reads, writes, compares and merges the messages of one type.
 */
interface MessageSchema<T> {
    T newInstance();

    boolean isEqual(T message, T other);

    int computeHash(T message);

    /**
     * Merges other into message.
     */
    void copyInto(T message, T other);

    int getSerializedSize(T message);

    boolean isInitialized(T message);

    void makeImmutable(T message);

    /**
     * Parses the bytes from position up to limit, merging them into message; malformed input
     * throws InvalidProtocolException.
     */
    void mergeFrom(T message, byte[] data, int position, int limit, DecodeContext context) throws InvalidProtocolException;

    /**
     * Writes message to the writer.
     */
    void mergeFrom(T message, FieldWriter writer);
}
