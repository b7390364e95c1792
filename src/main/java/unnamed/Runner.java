package unnamed;

/**
 * Runs tasks and returns their results.
 */
public interface Runner {
    /**
     * A unit of work that returns a result.
     */
    interface Task<T> {
        T execute();
    }

    <T> T run(Task<T> task);
}
