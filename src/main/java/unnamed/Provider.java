package unnamed;

/**
 * Interface to provide some service or object.
 *
 * @param <V> Object type to be provides
 */
public interface Provider<V> {

    /**
     * Provides object
     */
    V get();
}
