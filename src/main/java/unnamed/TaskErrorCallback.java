package unnamed;

/**
 * Task callback that hands a failed task's error to {@link #onError(ApiException)} and passes
 * every call on to an optional second callback. Services use it for errors that a task leaves to
 * the common error path (connection failures, unreadable answers), so that these reach their
 * listeners too.
 */
public abstract class TaskErrorCallback implements RequestCallback {
    /**
     * Null when no second callback is given; every call checks for it.
     */
    private final TaskCallback next;

    /**
     * @param next callback told of every call as well; null for none
     */
    protected TaskErrorCallback(TaskCallback next) {
        this.next = next;
    }

    @Override
    public void onStart() {
        if (next != null) {
            next.onStart();
        }
    }

    @Override
    public void onProgress(ProgressInfo progressInfo) {
        if (next != null) {
            next.onProgress(progressInfo);
        }
    }

    @Override
    public void onSuccess() {
        if (next != null) {
            next.onSuccess();
        }
    }

    @Override
    public void onError(ApiException error) {
        // This callback's own handling runs before the second callback hears of the error.
        onTaskFailed(error);
        if (next != null) {
            next.onError(error);
        }
    }

    /**
     * The task failed with an error that it did not report itself.
     */
    protected abstract void onTaskFailed(ApiException error);
}
