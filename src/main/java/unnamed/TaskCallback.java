package unnamed;

/**
 * Lifecycle callback of a submitted task. All methods are called on the executing thread.
 */
public interface TaskCallback {

    /** The task starts running. */
    void onStart();

    /** The task was aborted; the info names the task. */
    void onProgress(ProgressInfo progressInfo);

    /** The task has ended; called last, also after {@link #onError(ApiException)}. */
    void onSuccess();

    /** The task failed. */
    void onError(ApiException error);
}
