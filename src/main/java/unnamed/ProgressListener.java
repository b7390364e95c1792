package unnamed;

/**
 * Callbacks of a running request: started, data arrived, failed.
 */
public interface ProgressListener {
    void onStart();

    /**
     * Called once for each piece of data the request delivers.
     */
    void onData(ApiResult data);

    void onFailure(ApiException e);
}
