package unnamed;

/**
 * A unit of background work of the SDK, run by {@link TaskManager} or inside a
 * {@link SequentialTaskRunner}; {@link AbstractTask} is the base implementation.
 */
public interface CacheStore {

    /**
     * Runs the task on the calling (background) thread.
     *
     * @throws ApiException when the task fails
     * @throws AbortException when the task was aborted
     */
    void runTask();

    /**
     * Called with the error of a failed run. A task that can repair the cause (for example by
     * fetching a new token) returns the repairing task; the executor runs it and then this task
     * once more. Returns null when nothing can be done.
     */
    CacheStore attachError(ApiException e);

    /**
     * Asks the task to stop at its next check.
     */
    void abort();

    Object getAttribute(String name);

    /**
     * Called on the executing thread right before {@link #runTask()}.
     */
    void onStart();

    /**
     * Called on the executing thread once the task has ended, whether it succeeded, failed or
     * was aborted.
     */
    void onFinish();

    /**
     * Called when the task has been accepted by the executor, before it is queued.
     */
    default void onSubmitted() {
    }
}
