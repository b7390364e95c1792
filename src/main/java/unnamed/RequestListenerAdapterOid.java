package unnamed;

/**
 * {@link TaskCallback} for a request that one more step follows: {@link #onCompleted()} runs when
 * the request ended without error, {@link #onFailed(ApiException)} when it failed.
 */
public class RequestListenerAdapterOid implements TaskCallback {

    /**
     * Set by onError; once set, a later onSuccess does not call onCompleted, so exactly one of the
     * two follow-ups runs.
     */
    private volatile boolean failed;

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
    }

    /**
     * The task has ended; calls {@link #onCompleted()} unless it failed.
     */
    @Override
    public final void onSuccess() {
        if (!failed) {
            onCompleted();
        }
    }

    @Override
    public final void onError(ApiException error) {
        // The flag is set before onFailed runs, so an onSuccess during or after it is ignored.
        failed = true;
        onFailed(error);
    }

    public void onCompleted() {
    }

    public void onFailed(ApiException error) {
    }
}
