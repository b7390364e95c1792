package unnamed;

final class UnknownFieldStoreSchema extends FieldSchema {

  private static void setFieldsInto(Object message, UnknownFieldStore fields) {
    ((GeneratedMessageBase) message).unknownFields = fields;
  }

  @Override
  final Object newBuilder() {
    return UnknownFieldStore.newBuilder();
  }

  @Override
  final Object getFields(Object message) {
    return ((GeneratedMessageBase) message).unknownFields;
  }

  @Override
  final void addVarint(Object fields, int number, long value) {
    ((UnknownFieldStore) fields).addField(number << 3, Long.valueOf(value));
  }

  @Override
  final void addLengthDelimited(Object fields, int number, ByteSequence value) {
    // tag with wire type 2 (length-delimited)
    ((UnknownFieldStore) fields).addField((number << 3) | 2, value);
  }

  @Override
  final void setFields(Object message, Object fields) {
    setFieldsInto(message, (UnknownFieldStore) fields);
  }

  @Override
  final void writeTo(Object fields, FieldWriter writer) {
    ((UnknownFieldStore) fields).writeTo(writer);
  }

  @Override
  final void makeImmutable(Object message) {
    ((GeneratedMessageBase) message).unknownFields.makeImmutable();
  }

  /**
   * Merging replaces the stored fields with newFields rather than combining them.
   */
  @Override
  final void mergeFields(Object message, Object newFields) {
    setFieldsInto(message, (UnknownFieldStore) newFields);
  }

  @Override
  final void readFrom(Object fields, FieldWriter reader) {
    ((UnknownFieldStore) fields).mergeFrom(reader);
  }

  @Override
  final int getSerializedSize(Object fields) {
    return ((UnknownFieldStore) fields).getSerializedSize();
  }

  @Override
  final Object unionFields(Object base, Object additional) {
    UnknownFieldStore baseFields = (UnknownFieldStore) base;
    UnknownFieldStore additionalFields = (UnknownFieldStore) additional;
    // An empty additional set leaves the base unchanged, avoiding a concatenation.
    if (additionalFields.equals(UnknownFieldStore.getDefaultInstance())) {
      return baseFields;
    }
    return UnknownFieldStore.concat(baseFields, additionalFields);
  }

  @Override
  final int getSerializedSizeAsMessageSet(Object fields) {
    return ((UnknownFieldStore) fields).getSerializedSizeAsMessageSet();
  }
}
