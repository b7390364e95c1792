/*
 * Sends typed messages by packing each one with fixed settings (client, topic, encoding and
 * encoder) into a PayloadRequest. That request goes to a DataHandler together with a completion
 * callback. send uses the ExceptionReporter instance as the callback, and sendWith takes one from
 * the caller.
 */
package unnamed;

final class MessageSender<T> implements MessageChannel<T> {

    private final TransportContext client;
    private final String topic;
    private final Encoding priority;
    private final PayloadTransform<T, byte[]> encoder;
    private final DataHandler dispatcher;

    MessageSender(
            TransportContext client,
            String topic,
            Encoding priority,
            PayloadTransform<T, byte[]> encode,
            DataHandler dispatch) {
        this.client = client;
        this.topic = topic;
        this.priority = priority;
        this.encoder = encode;
        this.dispatcher = dispatch;
    }

    /**
     * The default outcome of a send: a failure is logged, success (null) is not.
     */
    static void handleFailure(Exception exception) {
        if (exception != null) {
            TransportLog.error("MessageSender", "Could not send message", exception);
        }
    }

    @Override
    public void send(OutgoingMessage<T> message) {
        sendWith(message, ExceptionReporter.getInstance());
    }

    public void sendWith(OutgoingMessage<T> message, ScheduleCallback options) {
        // Every builder field except the source comes from the constructor, so all messages
        // through one sender share topic, encoding and transform.
        PayloadRequest.Builder builder = PayloadRequest.builder();
        builder.setMode(client);
        builder.setSource(message);
        builder.setLabel(topic);
        builder.setTransform(encoder);
        builder.setType(priority);
        dispatcher.handle(builder.build(), options);
    }

}
