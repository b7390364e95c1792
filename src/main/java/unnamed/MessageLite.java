package unnamed;

/**
 * A protocol message that can make a builder of its own type.
 */
public interface MessageLite extends ProtoMessage, ContentHolder {

    /**
     * Returns a builder for messages of this same type.
     */
    Builder newBuilderForType();

    interface Builder {
        /**
         * Returns the message built so far, without checking required fields.
         */
        MessageLite buildPartial();
    }
}
