package unnamed;

/**
 * Message-set extension value kept in serialized form until it is first read as a message.
 */
final class LazyMessageValue {
    private final MessageLite defaultInstance;
    private final ExtensionRegistry extensionRegistry;
    private ByteString bytes;
    MessageLite value;

    LazyMessageValue(MessageLite defaultInstance, ExtensionRegistry extensionRegistry, ByteString bytes) {
        this.defaultInstance = defaultInstance;
        this.extensionRegistry = extensionRegistry;
        this.bytes = bytes;
    }

    /**
     * Parses the held bytes with the schema of the message type; bytes that do not parse give
     * the default instance.
     */
    void ensureParsed() {
        if (value != null) {
            return;
        }
        MessageSchema<MessageLite> schema = MessageSchemaRegistry.getInstance().getSchemaFor(defaultInstance);
        MessageLite message = schema.newInstance();
        try {
            schema.mergeFrom(message, bytes.toByteArray(), 0, bytes.size(), new DecodeContext(extensionRegistry));
            schema.makeImmutable(message);
        } catch (InvalidProtocolException e) {
            message = defaultInstance;
        }
        value = message;
    }

    /**
     * Replaces the value by a message and drops the serialized form; returns the previous value.
     */
    MessageLite setValue(MessageLite newValue) {
        MessageLite previous = value;
        value = newValue;
        bytes = null;
        return previous;
    }

    /**
     * The serialized form; a value set as a message has none.
     */
    ByteString toByteString() {
        if (bytes == null) {
            throw new IllegalStateException("The value was set as a message and has no serialized form");
        }
        return bytes;
    }
}
