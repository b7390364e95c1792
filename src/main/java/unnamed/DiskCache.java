package unnamed;

/**
 * Cache of decoded images kept by the image loader configuration.
 */
public interface DiskCache {
}
