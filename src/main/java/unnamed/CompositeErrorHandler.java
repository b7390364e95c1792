/*
 * Fans each error out to every registered handler after printing its stack trace to standard
 * output; createArray gives ListenerGroup a typed handler array.
 */
package unnamed;

public class CompositeErrorHandler extends ListenerGroup<ErrorHandler> implements ErrorHandler {

    @Override
    public void onError(final CacheStore engine, final Throwable error) {
        error.printStackTrace(System.out);
        for (final ErrorHandler handler : getListeners()) {
            handler.onError(engine, error);
        }
    }

    @Override
    protected ErrorHandler[] createArray(final int size) {
        return new ErrorHandler[size];
    }

}
