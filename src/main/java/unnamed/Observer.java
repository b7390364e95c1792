package unnamed;

/**
 * Receives the items of an {@link Observable} (RxJava library copy): first the subscription, then the items,
 * then either an error or completion.
 */
public interface Observer<T> {

    void onSubscribe(Disposable disposable);

    void onNext(T item);

    void onError(Throwable error);

    void onComplete();
}
