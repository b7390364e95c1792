package unnamed;

/**
 * Waits for Play services tasks.
 */
public final class TaskUtils {

    private TaskUtils() {
    }

    /** Blocks until the task has its result and returns it; a failure is thrown. */
    public static <T> T await(com.google.android.gms.tasks.Task<T> task) throws Exception {
        // Rethrows the task's exception itself, not wrapped in TaskRunException.
        return task.getResult(Exception.class);
    }
}
