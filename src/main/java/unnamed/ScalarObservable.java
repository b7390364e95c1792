/*
 * Each subscriber receives onSubscribe with a ScalarDisposable before that disposable's run()
 * starts. call() hands the same value straight back without subscribing.
 */
package unnamed;

/**
 * Represents a fixed value.
 *
 * @param <T> the element type
 */
public final class ScalarObservable<T> extends Observable<T> implements ScalarCallable<T> {
    private final T value;

    public ScalarObservable(T value) {
        this.value = value;
    }

    @Override
    protected void subscribeActual(Observer<? super T> observer) {
        ScalarDisposable sd = new ScalarDisposable<>(observer, value);
        observer.onSubscribe(sd);
        sd.run();
    }

    @Override
    public T call() {
        return value;
    }
}
