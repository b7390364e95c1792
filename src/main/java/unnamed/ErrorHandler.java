package unnamed;

/**
 * Told of every error of a task run by the task executor.
 */
public interface ErrorHandler {
    /**
     * Gets the task and the error it failed with.
     */
    void onError(CacheStore task, Throwable error);
}
