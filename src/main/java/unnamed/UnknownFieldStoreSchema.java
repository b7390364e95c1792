/*
 * Maps a message's unknownFields slot onto a generic field schema: it reads and replaces that slot
 * on GeneratedMessage instances, adds varint and length-delimited values under protobuf wire tags,
 * and hands writing, sizing, freezing and merging of field sets to UnknownFieldSet.
 */
package unnamed;

final class UnknownFieldStoreSchema extends FieldSchema {

  private static void setFieldsInto(Object message, UnknownFieldSet fields) {
    ((GeneratedMessage) message).unknownFields = fields;
  }

  @Override
  final Object newBuilder() {
    return UnknownFieldSet.newInstance();
  }

  @Override
  final Object getFields(Object message) {
    return ((GeneratedMessage) message).unknownFields;
  }

  /**
   * The tag is the field number shifted left three bits, with wire type 0 for varints; field 5
   * gives tag 40.
   */
  @Override
  final void addVarint(Object fields, int number, long value) {
    ((UnknownFieldSet) fields).addField(number << 3, Long.valueOf(value));
  }

  /**
   * Field 5 gives tag 42.
   */
  @Override
  final void addLengthDelimited(Object fields, int number, ByteString value) {
    // tag with wire type 2 (length-delimited)
    ((UnknownFieldSet) fields).addField((number << 3) | 2, value);
  }

  @Override
  final void setFields(Object message, Object fields) {
    setFieldsInto(message, (UnknownFieldSet) fields);
  }

  @Override
  final void writeTo(Object fields, FieldWriter writer) {
    ((UnknownFieldSet) fields).writeTo(writer);
  }

  @Override
  final void makeImmutable(Object message) {
    ((GeneratedMessage) message).unknownFields.makeImmutable();
  }

  @Override
  final void mergeFields(Object message, Object newFields) {
    setFieldsInto(message, (UnknownFieldSet) newFields);
  }

  @Override
  final void writeAsMessageSet(Object fields, FieldWriter writer) {
    ((UnknownFieldSet) fields).writeFields(writer);
  }

  @Override
  final int getSerializedSize(Object fields) {
    return ((UnknownFieldSet) fields).getSerializedSize();
  }

  /**
   * An additional set equal to the default instance is skipped and base is returned as it is;
   * otherwise the merged set is returned.
   */
  @Override
  final Object unionFields(Object base, Object additional) {
    UnknownFieldSet baseFields = (UnknownFieldSet) base;
    UnknownFieldSet additionalFields = (UnknownFieldSet) additional;
    if (additionalFields.equals(UnknownFieldSet.getDefaultInstance())) {
      return baseFields;
    }
    return UnknownFieldSet.merge(baseFields, additionalFields);
  }

  @Override
  final int getSerializedSizeAsMessageSet(Object fields) {
    return ((UnknownFieldSet) fields).computeSerializedSizeAsMessage();
  }
}
