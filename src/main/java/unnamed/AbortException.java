package unnamed;

/**
 * Thrown when a task stops because it was aborted.
 */
public class AbortException extends RuntimeException {
    /**
     * The aborted task; its toString also goes into the message.
     */
    private final CacheStore task;

    public AbortException(CacheStore task) {
        super("aborted: " + task);
        this.task = task;
    }

    public CacheStore getTask() {
        return task;
    }
}
