package unnamed;

/**
 * Sends messages of one payload type to one transport destination.
 */
public interface MessageChannel<T> {
    /**
     * Each call sends one message to this channel's single destination.
     */
    void send(OutgoingMessage<T> message);
}
