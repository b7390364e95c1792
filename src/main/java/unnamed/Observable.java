package unnamed;

/**
 * Base of the item sources (RxJava library copy): subscribing hands the observer to the subclass.
 */
public abstract class Observable<T> implements SourceObservable<T> {

    @Override
    public final void subscribe(Observer<? super T> observer) {
        Preconditions3.requireNonNull(observer, "observer is null");
        subscribeActual(observer);
    }

    /**
     * Delivers this source's items to the observer.
     */
    protected abstract void subscribeActual(Observer<? super T> observer);
}
