package unnamed;

public interface CacheFactory {
    <T> Cache<T> createCache(String name, Class<T> valuesType, CacheOptions options, Marshaller<T,byte[]> valueMarshaller);
}
