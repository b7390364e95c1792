package unnamed;

/**
 * Reads and writes the unknown fields T of a message; B is the form they are collected in while
 * parsing.
 */
abstract class FieldSchema<T, B> {
    /**
     * A fresh collector for addVarint and addLengthDelimited to fill while parsing.
     */
    abstract B newBuilder();

    abstract T getFields(Object message);

    abstract void addVarint(B fields, int number, long value);

    abstract void addLengthDelimited(B fields, int number, ByteString value);

    abstract void setFields(Object message, T fields);

    abstract void writeTo(T fields, FieldWriter writer);

    abstract void makeImmutable(Object message);

    abstract void mergeFields(Object message, T fields);

    /**
     * Message-set counterpart of writeTo; its size comes from getSerializedSizeAsMessageSet, not
     * getSerializedSize.
     */
    abstract void writeAsMessageSet(T fields, FieldWriter writer);

    abstract int getSerializedSize(T fields);

    abstract T unionFields(T base, T additional);

    abstract int getSerializedSizeAsMessageSet(T fields);
}
