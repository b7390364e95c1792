package unnamed;

/**
 * Told the exception of a task that failed (GMS tasks library copy).
 */
public interface OnFailureListener {

    /**
     * Only the exception is passed, not the task it came from.
     */
    void onFailure(Exception exception);
}
