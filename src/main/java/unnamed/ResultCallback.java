package unnamed;

/**
 * Receives the result of an operation once it is there.
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
