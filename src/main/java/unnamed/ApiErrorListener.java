package unnamed;

/**
 * Told of every error message the server answers a request with.
 */
public interface ApiErrorListener {
    void onServerError(String message);
}
