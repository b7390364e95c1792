package unnamed;

final class MessageSender<T> implements MessageChannel<T> {

    private final TransportContext client;
    private final String topic;
    private final PayloadEncoding priority;
    private final PayloadTransformer<T, byte[]> encoder;
    private final DataHandler dispatcher;

    MessageSender(
            TransportContext client,
            String topic,
            PayloadEncoding priority,
            PayloadTransformer<T, byte[]> encode,
            DataHandler dispatch) {
        this.client = client;
        this.topic = topic;
        this.priority = priority;
        this.encoder = encode;
        this.dispatcher = dispatch;
    }

    @Override
    public void send(OutgoingMessage<T> message) {
        // The default callback is the shared ExceptionReporter instance.
        sendWith(message, ExceptionReporter.getInstance());
    }

    /**
     * Builds a payload request from this channel's fixed topic, encoder and type, then hands it to
     * the dispatcher with the given callback.
     */
    public void sendWith(OutgoingMessage<T> message, SendCallback options) {
        PayloadRequest.Builder builder = PayloadRequest.builder();
        builder.setMode(client);
        builder.setSource(message);
        builder.setLabel(topic);
        builder.setTransform(encoder);
        builder.setType(priority);
        dispatcher.handle(builder.build(), options);
    }

}
