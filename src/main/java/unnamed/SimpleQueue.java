/*
 * Declares a four-method queue contract over elements of type T.
 */
package unnamed;

public interface SimpleQueue<T> {
    boolean offer(T t);

    T poll();

    boolean isEmpty();

    void clear();
}
