package unnamed;

/**
 * Settings for the memory caches the image loader builds: whether they hold images only weakly.
 */
public final class MemoryCacheFactory {

    /**
     * Package-private; read when the image loader builds its caches.
     */
    final boolean weakReferences;

    public MemoryCacheFactory(boolean weakReferences) {
        this.weakReferences = weakReferences;
    }
}
