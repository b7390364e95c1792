package unnamed;

/**
 * Passes the server's error messages on to every registered listener.
 */
public class ApiErrorListeners extends ListenerGroup<ApiErrorListener> implements ApiErrorListener {

    @Override
    public void onServerError(String message) {
        for (ApiErrorListener listener : getListeners()) {
            listener.onServerError(message);
        }
    }

    @Override
    protected ApiErrorListener[] createArray(int size) {
        return new ApiErrorListener[size];
    }
}
