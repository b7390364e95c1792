package unnamed;

import java.io.IOException;

/**
 * Receives the named fields an {@link ObjectEncoder} writes; returns itself so calls can be chained.
 */
public interface EncodingContext {
    /**
     * Either exception stops the chain of calls at this field.
     */
    EncodingContext add(String name, Object value) throws IOException, EncodingException;
}
