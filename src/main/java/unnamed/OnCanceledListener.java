package unnamed;

/**
 * Told that a task was cancelled (GMS tasks library copy).
 */
public interface OnCanceledListener {

    /**
     * No arguments are passed: not the task, not a reason.
     */
    void onCanceled();
}
