package unnamed;

import java.util.concurrent.Callable;

/**
 * A source that holds one value known at once (RxJava library copy); call() gives it without subscribing.
 */
public interface ScalarCallable<T> extends Callable<T> {

    /**
     * Narrowed to throw no checked exception, so callers need no try.
     */
    @Override
    T call();
}
