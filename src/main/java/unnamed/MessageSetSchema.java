/*
 * Implements a message schema for messages stored in the MessageSet wire layout, where each
 * extension travels inside a repeated group item holding a type id and a byte payload. Unknown
 * fields are handled by unknownFieldSchema and extensions by extensionSchema; hasExtensions, fixed
 * at construction from the default instance, decides whether equality, hashing, merging and sizing
 * look at extensions at all. Parsing from bytes keeps item payloads with no registered extension
 * as length-delimited unknown fields keyed by type id, and writing emits extensions first and
 * unknown fields after them.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/** Schema for {@link GeneratedMessage} instances using the message set wire format. */
final class MessageSetSchema<T> implements MessageSchema<T> {
    private final MessageLite defaultInstance;
    private final ExtensionSchema2<?> extensionSchema;
    /**
     * Computed once from the default instance; when false, isEqual, computeHash, copyInto and
     * getSerializedSize skip extensions entirely.
     */
    private final boolean hasExtensions;
    private final FieldSchema<?, ?> unknownFieldSchema;

    private MessageSetSchema(
            FieldSchema<?, ?> unknownFieldSchema,
            ExtensionSchema2<?> extensionSchema,
            MessageLite defaultInstance) {
        this.unknownFieldSchema = unknownFieldSchema;
        this.hasExtensions = extensionSchema.hasExtensions(defaultInstance);
        this.extensionSchema = extensionSchema;
        this.defaultInstance = defaultInstance;
    }

    static <T> MessageSetSchema<T> newSchema(
            FieldSchema<?, ?> unknownFieldSchema,
            ExtensionSchema2<?> extensionSchema,
            MessageLite defaultInstance) {
        return new MessageSetSchema<T>(unknownFieldSchema, extensionSchema, defaultInstance);
    }

    @Override
    public T newInstance() {
        // A new message comes from a builder of the default instance, built without initialization
        // checks.
        return (T) defaultInstance.newBuilderForType().buildPartial();
    }

    @Override
    public boolean isEqual(T message, T other) {
        Object ubA = unknownFieldSchema.getFields(message);
        Object ubB = unknownFieldSchema.getFields(other);
        // Unknown fields are compared first; extensions only when the type has any.
        if (!ubA.equals(ubB)) {
            return false;
        }
        if (hasExtensions) {
            FieldSet<?> extA = extensionSchema.getExtensionsFrom(message);
            FieldSet<?> extB = extensionSchema.getExtensionsFrom(other);
            return extA.equals(extB);
        }
        return true;
    }

    @Override
    public int computeHash(T message) {
        int hashCode = unknownFieldSchema.getFields(message).hashCode();
        if (hasExtensions) {
            FieldSet<?> extensions = extensionSchema.getExtensionsFrom(message);
            int extensionHash = extensions.hashCode();
            // Combines as hash*53 plus the extension hash: unknown-field hash 2 and extension hash
            // 3 give 109.
            hashCode = (hashCode * 53) + extensionHash;
        }
        return hashCode;
    }

    @Override
    public void copyInto(T message, T other) {
        SchemaMerger.mergeUnknownFields(unknownFieldSchema, message, other);
        if (hasExtensions) {
            SchemaMerger.mergeExtensions(extensionSchema, message, other);
        }
    }

    @Override
    public int getSerializedSize(T message) {
        FieldSchema schema = unknownFieldSchema;
        // Unknown fields are sized in message set form, then the extensions' message set size is
        // added.
        int size = schema.getSerializedSizeAsMessageSet(schema.getFields(message));
        if (hasExtensions) {
            FieldSet<?> extensions = extensionSchema.getExtensionsFrom(message);
            size += extensions.getMessageSetSize();
        }
        return size;
    }

    @Override
    public boolean isInitialized(T message) {
        // Only extensions decide initialization; unknown fields are not checked.
        FieldSet<?> extensions = extensionSchema.getExtensionsFrom(message);
        return extensions.isInitialized();
    }

    @Override
    public void makeImmutable(T message) {
        unknownFieldSchema.makeImmutable(message);
        extensionSchema.clearExtensions(message);
    }

    @Override
    public final void mergeFrom(T message, byte[] data, int position, int limit, DecodeContext buffer)
            throws InvalidProtocolException {
        GeneratedMessage generatedMessage = (GeneratedMessage) message;
        UnknownFieldSet unknownFields = generatedMessage.unknownFields;
        // The shared default set is replaced on the message by a fresh one before any field is
        // added, so the default is never written to.
        if (unknownFields == UnknownFieldSet.getDefaultInstance()) {
            unknownFields = UnknownFieldSet.newInstance();
            generatedMessage.unknownFields = unknownFields;
        }

        GeneratedMessage.GeneratedExtension extension = null;
        ((GeneratedMessage.ExtendableMessage) message).ensureExtensionsMutable();
        // Each pass reads one tag into buffer.tag and advances position past it.
        while (position < limit) {
            position = WireDecoder.decodeVarint32(data, position, buffer);
            int startTag = buffer.tag;

            // Tag 11 is field 1 with wire type 3, the start-group tag of a MessageSet item.
            if (startTag == 11) {
                // A MessageSet item group: field 2 holds the type id, field 3 the payload.
                // Payloads are kept as unknown fields under their type id.
                int typeId = 0;
                ByteString rawMessage = null;
                while (position < limit) {
                    position = WireDecoder.decodeVarint32(data, position, buffer);
                    int tag = buffer.tag;
                    // The tag splits into field number and wire type: tag 16 is field 2 as a
                    // varint, tag 26 is field 3 length-delimited.
                    int fieldNumber = tag >>> 3;
                    int wireType = tag & 7;
                    switch (fieldNumber) {
                        case 2:
                            if (wireType == 0) {
                                position = WireDecoder.decodeVarint32(data, position, buffer);
                                // The type id is read as a varint into buffer.tag and used to look
                                // up a registered extension.
                                typeId = buffer.tag;
                                extension =
                                        (GeneratedMessage.GeneratedExtension)
                                                extensionSchema.findExtension(
                                                        buffer.extensionRegistry, defaultInstance, typeId);
                                // continue skips the end-group check and the skip below, since the
                                // value has just been consumed.
                                continue;
                            }
                            break;
                        case 3:
                            if (extension != null) {
                                MessageSchemaRegistry.getInstance();
                                throw new NoSuchMethodError();
                            } else if (wireType == 2) {
                                // Without a matching extension the payload is kept raw; a later
                                // field 3 in the same item replaces an earlier one.
                                position = WireDecoder.decodeBytes(data, position, buffer);
                                rawMessage = (ByteString) buffer.objectValue;
                                continue;
                            }
                            break;
                        default:
                            break;
                    }
                    // Tag 12 is field 1 with wire type 4, the end-group tag; it has already been
                    // read, so the item ends here. Any other field, or field 2 or 3 with an
                    // unexpected wire type, is skipped.
                    if (tag == 12) {
                        break;
                    } else {
                        position = WireDecoder.skipField(tag, data, position, limit, buffer);
                    }
                }
                if (rawMessage != null) {
                    // Stored as a length-delimited unknown field numbered by the type id: type id
                    // 5 gives tag 42. If no type id was read, typeId stays 0.
                    unknownFields.addField(typeId << 3 | 2, rawMessage);
                }
            } else if ((startTag & 7) == 2) {
                extension =
                        (GeneratedMessage.GeneratedExtension)
                                extensionSchema.findExtension(buffer.extensionRegistry, defaultInstance, startTag >>> 3);
                if (extension != null) {
                    MessageSchemaRegistry.getInstance();
                    throw new NoSuchMethodError();
                } else {
                    position = WireDecoder.decodeUnknownField(startTag, data, position, limit, unknownFields, buffer);
                }
            } else {
                // Fields of any other wire type are skipped without being stored.
                position = WireDecoder.skipField(startTag, data, position, limit, buffer);
            }
        }
        // position must end exactly at limit; any other value throws a parse failure.
        if (position != limit) {
            throw InvalidProtocolException.parseFailure();
        }
    }

    /**
     * Writes message into writer: each extension becomes a message field under its number,
     * followed by the unknown fields in message set form.
     */
    @Override
    public void mergeFrom(T message, FieldWriter writer) {
        Iterator<?> iterator = extensionSchema.getExtensionsFrom(message).iterator();
        while (iterator.hasNext()) {
            Map.Entry<?, ?> extension = (Map.Entry<?, ?>) iterator.next();
            FieldDescriptorLite extensionBase = (FieldDescriptorLite) extension.getKey();
            // Only singular, unpacked message-typed extensions fit a MessageSet item; anything
            // else throws IllegalStateException.
            if (extensionBase.getJavaType() != JavaType.MESSAGE
                    || extensionBase.isRepeated()
                    || extensionBase.isPacked()) {
                throw new IllegalStateException("Found invalid MessageSet item.");
            }
            // LazyField entries are written from the holder's bytes, so their value is not parsed
            // just for writing.
            writer.writeMessage(
                    extensionBase.getNumber(),
                    extension instanceof LazyField ? ((LazyField<?>) extension).getLazyField().toByteString() : extension.getValue());
        }
        FieldSchema fieldSchema = unknownFieldSchema;
        fieldSchema.writeAsMessageSet(fieldSchema.getFields(message), writer);
    }
}
