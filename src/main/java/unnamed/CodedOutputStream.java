/*
 * Computes how many bytes protobuf fields take on the wire: varints need one byte per seven bits,
 * a tag is the varint of the field number shifted past the three wire-type bits, and fixed types
 * need four or eight bytes whatever their value.
 */
package unnamed;

/**
 * Encoded sizes of protocol message fields.
 */
final class CodedOutputStream {
    private CodedOutputStream() {
    }

    /**
     * Counts seven-bit groups using an unsigned shift, so 300 takes 2 bytes (300, then 2) and any
     * negative int takes 5.
     */
    static int computeUInt32SizeNoTag(int value) {
        int size = 1;
        while ((value & ~0x7F) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    static int computeUInt64SizeNoTag(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    static int computeTagSize(int fieldNumber) {
        return computeUInt32SizeNoTag(fieldNumber << 3);
    }

    static int computeUInt64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + computeUInt64SizeNoTag(value);
    }

    static int computeFixed64Size(int fieldNumber, long value) {
        return computeTagSize(fieldNumber) + 8;
    }

    static int computeFixed32Size(int fieldNumber, int value) {
        return computeTagSize(fieldNumber) + 4;
    }

    static int computeBytesSize(int fieldNumber, ByteString value) {
        return computeTagSize(fieldNumber) + computeUInt32SizeNoTag(value.size()) + value.size();
    }

    /**
     * Size of a message-set item: the group of field 1 holding the type id as field 2 and the
     * payload as field 3.
     */
    static int computeByteStringSize(int fieldNumber, ByteString value) {
        // Two field-1 tags for the group's start and end, then the type id as a field-2 varint and
        // the payload as length-delimited field 3.
        return computeTagSize(1) * 2
                + computeTagSize(2) + computeUInt32SizeNoTag(fieldNumber)
                + computeBytesSize(3, value);
    }
}
