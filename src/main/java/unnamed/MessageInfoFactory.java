/*
 * Singleton that supplies MessageInfo for subclasses of GeneratedMessage. isSupported checks
 * assignability, and messageInfoFor asks the class's default instance to build the info through
 * dynamicMethod with BUILD_MESSAGE_INFO. Any other class gets an IllegalArgumentException, and any
 * exception while building is wrapped in a RuntimeException that names the class.
 */
package unnamed;

/** A {@link MessageInfoFactory2} for generated message classes. */
final class MessageInfoFactory implements MessageInfoFactory2 {
    private static final MessageInfoFactory INSTANCE = new MessageInfoFactory();

    private MessageInfoFactory() {}

    @Override
    public final boolean isSupported(Class<?> clazz) {
        return GeneratedMessage.class.isAssignableFrom(clazz);
    }

    @Override
    public final MessageInfo messageInfoFor(Class<?> clazz) {
        if (!GeneratedMessage.class.isAssignableFrom(clazz)) {
            String message;
            String name = String.valueOf(clazz.getName());
            if (name.length() != 0) {
                message = "Unsupported message type: ".concat(name);
                throw new IllegalArgumentException(message);
            }

            message = new String("Unsupported message type: ");
            throw new IllegalArgumentException(message);
        }

        try {
            Class<? extends GeneratedMessage> generatedMessageClass = clazz.asSubclass(GeneratedMessage.class);
            // The result is cast to MessageInfo, so a default instance that returns another type
            // raises a ClassCastException, which the catch below wraps.
            return (MessageInfo) GeneratedMessage.getDefaultInstance(generatedMessageClass).dynamicMethod(ProtoMessage.Operation.BUILD_MESSAGE_INFO, null, null);
        }

        catch (Exception e) {
            String name = String.valueOf(clazz.getName());
            String message = name.length() == 0 ? new String("Unable to get message info for ") : "Unable to get message info for ".concat(name);
            throw new RuntimeException(message, e);
        }
    }

    public static MessageInfoFactory getInstance() {
        return MessageInfoFactory.INSTANCE;
    }

}
