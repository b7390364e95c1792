package unnamed;

/**
 * Names the cache file of an image from its key.
 */
public interface FileNameGenerator {

    /**
     * Returns the cache file name for the given image key.
     */
    String generate(String key);
}
