package unnamed;

/**
 * Anything an {@link Observer} can subscribe to (RxJava library copy).
 */
public interface SourceObservable<T> {

    /**
     * Takes observers of any supertype of T, e.g. an Observer<Object>.
     */
    void subscribe(Observer<? super T> observer);
}
