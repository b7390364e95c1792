package unnamed;

/**
 * Thrown when the result of a failed task is asked for (GMS tasks library copy); the cause is the task's
 * exception.
 */
public class TaskRunException extends RuntimeException {

    /**
     * The cause is the failed task's own exception.
     */
    public TaskRunException(Throwable cause) {
        super(cause);
    }
}
