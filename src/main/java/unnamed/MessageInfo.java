package unnamed;

/**
 * What a schema needs to know about a message type.
 */
interface MessageInfo {
    /**
     * Number of field objects the message type declares.
     */
    int getCount();

    /**
     * Whether the message type declares no fields and so uses the message-set form.
     */
    boolean isEmpty();

    /**
     * The default instance of the message type.
     */
    MessageLite getFirst();
}
