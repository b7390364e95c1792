package unnamed;

/**
 * Told the result of a task that succeeded (GMS tasks library copy).
 */
public interface OnSuccessListener<TResult> {

    /**
     * Receives the task's result, typed as the task's TResult.
     */
    void onSuccess(TResult result);
}
