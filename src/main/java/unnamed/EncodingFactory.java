package unnamed;

import java.util.Set;

/**
 * {@link CacheFactory} implementation that only accepts its supported encodings.
 */
final class EncodingFactory implements CacheFactory {

    private final Set<Encoding> supportedEncodings;
    private final TransportContext converters;
    private final DataHandler resolver;

    /**
     * The encodings set is kept as given, so it decides which encodings createCache accepts.
     */
    EncodingFactory(Set<Encoding> supportedEncodings, TransportContext converters,
                    DataHandler resolver) {
        this.supportedEncodings = supportedEncodings;
        this.converters = converters;
        this.resolver = resolver;
    }

    /**
     * Creates a new cache for the given name, type, encoding and encoder.
     *
     * @throws IllegalArgumentException if the encoding is not supported by the factory
     */
    @Override
    public <T> MessageChannel<T> createCache(String protoFilePath, Class<T> type, Encoding encoding,
                                    PayloadTransform<T, byte[]> encoder) {
        // Rejects an encoding outside the set before any sender is built; the message lists the
        // accepted encodings.
        if (!supportedEncodings.contains(encoding)) {
            throw new IllegalArgumentException(
                String.format("%s is not supported byt this factory. "
                              + "Supported encodings are: %s.",
                              encoding, supportedEncodings));
        }
        return new MessageSender<>(converters, protoFilePath, encoding, encoder, this.resolver);
    }
}
