package unnamed;

/**
 * Base of an operator (RxJava library copy) that turns the items of one upstream source into its own.
 */
public abstract class AbstractMapOperator<T, U> extends Observable<U> {

    /**
     * The upstream that each subscription to this operator wraps.
     */
    protected final SourceObservable<T> source;

    protected AbstractMapOperator(SourceObservable<T> source) {
        this.source = source;
    }
}
