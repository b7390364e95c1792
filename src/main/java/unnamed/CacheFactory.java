/*
 * Creates named message channels for values of a given type.
 */
package unnamed;

public interface CacheFactory {
    <T> MessageChannel<T> createCache(String name, Class<T> valuesType, Encoding options, PayloadTransform<T,byte[]> valueMarshaller);
}
