package unnamed;

/**
 * Outcome of an SDK request.
 */
public interface ApiListener {

    void onSuccess();

    /**
     * Called in place of onSuccess when the request fails.
     */
    void onError(ApiException error);
}
