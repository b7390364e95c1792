package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Delivers one value and completion to an observer when run (RxJava library copy), unless disposed first.
 */
public final class ScalarDisposable<T> extends AtomicBoolean implements Disposable, Runnable {

    private final Observer<? super T> observer;
    private final T value;

    public ScalarDisposable(Observer<? super T> observer, T value) {
        this.observer = observer;
        this.value = value;
    }

    @Override
    public void run() {
        // run and dispose both set the flag. Only the first to set it wins, so the value is
        // delivered at most once and never after dispose.
        if (compareAndSet(false, true)) {
            observer.onNext(value);
            observer.onComplete();
        }
    }

    @Override
    public void dispose() {
        set(true);
    }

    @Override
    public boolean isDisposed() {
        return get();
    }
}
