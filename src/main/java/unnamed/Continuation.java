package unnamed;

/**
 * Continues with the result of a previous task.
 *
 * @param <TResult> Input type.
 * @param <TContinuationResult> Output type.
 */
public interface Continuation<TResult, TContinuationResult> {
    /**
     * Produces the follow-up task.
     *
     * @param cont the result to continue with
     * @return the task
     */
    Task<TContinuationResult> then(TResult cont);

}
