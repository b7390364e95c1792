package unnamed;

/**
 * Told that a task finished, however it ended (GMS tasks library copy).
 */
public interface OnCompleteListener<TResult> {

    /**
     * Gets the finished task itself, whose outcome is read from it.
     */
    void onComplete(Task<TResult> task);
}
