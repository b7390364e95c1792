package unnamed;

/**
 * Callback for a completed task.
 */
interface TaskCompletionCallback<TResult> {
    /**
     * Invoked with the completed task.
     */
    void onResult(Task<TResult> task);
}
