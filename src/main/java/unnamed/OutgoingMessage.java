package unnamed;

/**
 * A message handed to a {@link MessageChannel}; its value is turned into bytes by the channel's transform.
 */
public interface OutgoingMessage<T> {
    /**
     * The value as the sender gave it.
     */
    T getValue();
}
