package unnamed;

/**
 * {@link TaskCallback} that passes the outcome of a task to an {@link ApiListener} until
 * {@link #cancel()} is called; after that the outcome is dropped.
 */
public class CancelableApiListener implements TaskCallback {

    private volatile ApiListener listener;
    private volatile boolean failed;

    public CancelableApiListener(ApiListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        listener = null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
    }

    /**
     * The task has ended; tells the listener of the success unless an error was told before.
     */
    @Override
    public void onSuccess() {
        ApiListener current = listener;
        if (current != null && !failed) {
            current.onSuccess();
        }
    }

    @Override
    public void onError(ApiException error) {
        failed = true;
        ApiListener current = listener;
        if (current != null) {
            current.onError(error);
        }
    }
}
