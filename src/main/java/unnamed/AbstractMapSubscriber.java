package unnamed;

/**
 * Base of an operator's observer (RxJava library copy): keeps the upstream subscription (and its queue when
 * it has one), passes errors and completion downstream once, and agrees on fusion with the upstream.
 */
public abstract class AbstractMapSubscriber<T, U> implements Observer<T>, QueueDisposable<U> {

    protected final Observer<? super U> downstream;
    protected Disposable upstream;
    protected QueueDisposable<T> queue;
    protected boolean done;
    protected int sourceMode;

    protected AbstractMapSubscriber(Observer<? super U> downstream) {
        this.downstream = downstream;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onSubscribe(Disposable disposable) {
        // A second onSubscribe is refused by disposing the new subscription; the first one stays.
        if (upstream != null) {
            disposable.dispose();
            return;
        }
        upstream = disposable;
        // queue is set only when the upstream supports fusion; otherwise it stays null and fusion
        // is refused.
        if (disposable instanceof QueueDisposable) {
            queue = (QueueDisposable<T>) disposable;
        }
        // Downstream receives this observer, so its dispose and fusion requests pass through here.
        downstream.onSubscribe(this);
    }

    @Override
    public void onError(Throwable error) {
        // done makes sure at most one terminal event reaches downstream, even if the upstream
        // sends several.
        if (done) {
            return;
        }
        done = true;
        downstream.onError(error);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    /**
     * Gives up the upstream and reports the error downstream.
     */
    protected final void fail(Throwable error) {
        // The upstream is disposed first so that it stops emitting before downstream sees the
        // error.
        upstream.dispose();
        onError(error);
    }

    /**
     * Passes the fusion request on to the upstream queue unless it crosses a thread boundary; the mode agreed
     * is kept in sourceMode.
     */
    protected final int transitiveBoundaryFusion(int mode) {
        if (queue != null && (mode & BOUNDARY) == 0) {
            int agreed = queue.requestFusion(mode);
            // When the upstream refuses (NONE), sourceMode keeps its previous value.
            if (agreed != NONE) {
                sourceMode = agreed;
            }
            return agreed;
        }
        return NONE;
    }

    @Override
    public void dispose() {
        // upstream is null until onSubscribe, so calling this earlier throws NullPointerException.
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }
}
