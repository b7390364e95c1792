package unnamed;

/**
 * Order in which waiting image tasks are started: oldest first or newest first.
 */
public enum QueueProcessingOrder {
    /**
     * The task that waited longest starts first.
     */
    FIFO,
    /**
     * The task queued last starts first.
     */
    LIFO
}
