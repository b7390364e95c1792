package unnamed;

import java.io.InputStream;

/**
 * Puts a stream in front of another, e.g. one that deciphers it.
 */
public interface InputStreamFilter {
    /**
     * Returns the stream to read from in place of in.
     */
    InputStream wrap(InputStream in);
}
