/*
 * Declares a sink that writes message fields one at a time, each call keyed by field number.
 * Method names follow the Protocol Buffers field types, such as int32, sint32, fixed32 and
 * sfixed32. Nested messages go through writeMessage or are written with an explicit MessageSchema.
 * Repeated fields go through the list variants. Group start and end calls bracket a group's
 * fields, and these, like the other group methods, are deprecated.
 */
package unnamed;

import java.util.List;
import java.util.Map;

interface FieldWriter {
    int getFieldNumber();

    @Deprecated
    void writeGroupStart(int fieldNumber);

    void writeDouble(int fieldNumber, double value);

    void writeFloat(int fieldNumber, float value);

    void writeInt32(int fieldNumber, int value);

    void writeInt64(int fieldNumber, long value);

    void writeBytes(int fieldNumber, ByteString value);

    void writeMessage(int fieldNumber, Object value);

    void writeMessageWithSchema(int fieldNumber, Object value, MessageSchema schema);

    void writeString(int fieldNumber, String value);

    void writeBytesList(int fieldNumber, List<ByteString> values);

    @Deprecated
    void writeGroupListWithSchema(int fieldNumber, List<?> values, MessageSchema schema);

    /**
     * In each scalar list method, packed chooses between the packed form that Protocol Buffers
     * defines for repeated scalars, which is one length-delimited record holding every value, and
     * one tagged entry per element.
     */
    void writeBoolList(int fieldNumber, List<Boolean> values, boolean packed);

    <K, V> void writeMap(int fieldNumber, MapEntryLite<K, V> mapEntry, Map<K, V> values);

    void writeBool(int fieldNumber, boolean value);

    @Deprecated
    void writeGroupEnd(int fieldNumber);

    void writeSFixed32(int fieldNumber, int value);

    void writeSFixed64(int fieldNumber, long value);

    @Deprecated
    void writeGroupWithSchema(int fieldNumber, Object value, MessageSchema schema);

    void writeStringList(int fieldNumber, List<String> values);

    void writeMessageListWithSchema(int fieldNumber, List<?> values, MessageSchema schema);

    void writeInt32List(int fieldNumber, List<Integer> values, boolean packed);

    /**
     * Java has no unsigned types, so the unsigned variants take int and long, whose bits stand for
     * the unsigned value.
     */
    void writeUInt32(int fieldNumber, int value);

    void writeUInt64(int fieldNumber, long value);

    void writeSInt32List(int fieldNumber, List<Integer> values, boolean packed);

    void writeFixed32(int fieldNumber, int value);

    void writeFixed64(int fieldNumber, long value);

    void writeInt64List(int fieldNumber, List<Long> values, boolean packed);

    /**
     * In Protocol Buffers, sint fields use zigzag encoding, while fixed and sfixed fields always
     * take 4 or 8 bytes, unsigned and signed respectively.
     */
    void writeSInt32(int fieldNumber, int value);

    void writeSInt64(int fieldNumber, long value);

    void writeUInt64List(int fieldNumber, List<Long> values, boolean packed);

    /**
     * Enum values are passed as their int numbers, not as enum objects.
     */
    void writeEnum(int fieldNumber, int value);

    void writeUInt32List(int fieldNumber, List<Integer> values, boolean packed);

    void writeFixed32List(int fieldNumber, List<Integer> values, boolean packed);

    void writeSFixed32List(int fieldNumber, List<Integer> values, boolean packed);

    void writeSInt64List(int fieldNumber, List<Long> values, boolean packed);

    void writeFixed64List(int fieldNumber, List<Long> values, boolean packed);

    void writeSFixed64List(int fieldNumber, List<Long> values, boolean packed);

    void writeEnumList(int fieldNumber, List<Integer> values, boolean packed);

    void writeDoubleList(int fieldNumber, List<Double> values, boolean packed);

    void writeFloatList(int fieldNumber, List<Float> values, boolean packed);
}
