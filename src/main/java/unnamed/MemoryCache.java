package unnamed;

import java.io.File;

/**
 * Cache of image files; get gives the file an image is kept in under that key, which may not
 * exist yet.
 */
public interface MemoryCache {

    /**
     * Returns the file for the key; the caller checks whether it exists.
     */
    File get(String key);
}
