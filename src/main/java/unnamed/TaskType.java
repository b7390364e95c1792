package unnamed;

/**
 * Kind of work a task does; the task executor picks the lane of a task by it.
 */
public enum TaskType {
    /** local work: database, files */
    LOCAL,
    /** short server requests */
    LIGHT_HTTP,
    /** downloads and uploads */
    HEAVY_HTTP
}
