package unnamed;

/**
 * Makes schemas from the message info of generated message classes. Only the message-set form
 * is read and written here: an extendable message that declares no fields of its own, whose
 * schema keeps extensions and unknown fields.
 */
final class SchemaFactoryImpl implements SchemaFactory {
    /**
     * Shared instance of the message info factory.
     */
    private final MessageInfoFactory2 infoFactory = MessageInfoFactory.getInstance();

    @Override
    public <T> MessageSchema<T> createSchema(Class<T> messageType) {
        MessageInfo info = infoFactory.messageInfoFor(messageType);
        // Only an info with no fields whose default instance is extendable passes; any other
        // message class throws IllegalArgumentException.
        if (!info.isEmpty() || !(info.getFirst() instanceof GeneratedMessage.ExtendableMessage)) {
            throw new IllegalArgumentException("No schema for the fields of " + messageType.getName());
        }
        return MessageSetSchema.newSchema(new UnknownFieldStoreSchema(), new ExtensionSchema(), info.getFirst());
    }
}
