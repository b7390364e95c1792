package unnamed;

/**
 * Single-method unit of work that takes no arguments and returns no result.
 */
public interface Task2 {
    /**
     * Run the Task
     */
    void run();
}
