package unnamed;

/**
 * Accepts values one at a time and can be closed.
 */

public interface ClosableSink<T> {
    void put(T event);
    void close();
}
