package unnamed;

/**
 * A running piece of work or subscription that can be given up (RxJava library copy).
 */
public interface Disposable {

    /**
     * Gives up the running work or subscription.
     */
    void dispose();

    boolean isDisposed();
}
