package unnamed;

import java.io.IOException;

/**
 * Writes the fields of an object of type T into an {@link EncodingContext}.
 */
public interface ObjectEncoder<T> {
    /**
     * value is the object to write; context is the EncodingContext it is written into.
     */
    void encode(Object value, Object context) throws IOException, EncodingException;
}
