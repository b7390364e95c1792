package unnamed;

/**
 * A subscription whose items can also be taken directly from it (RxJava library copy): a consumer asks for a
 * fusion mode and then polls.
 */
public interface QueueDisposable<T> extends Disposable {

    /** No fusion: items come through onNext. */
    int NONE = 0;
    /** Fusion across a thread boundary, which a mapping step must not accept. */
    int BOUNDARY = 4;

    /**
     * Agrees on a fusion mode from those requested; NONE when none is possible.
     */
    int requestFusion(int mode);

    /**
     * The next item, or null when there is none now.
     */
    T poll() throws Exception;
}
