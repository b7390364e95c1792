package unnamed;

/**
 * Selects the lane of a task: tasks whose attribute {@code attributeName} equals {@code value}
 * run in this lane, at most {@code threadCount} of them at once; with a task limit set, a lane
 * holding that many tasks (running and waiting) takes no more.
 */
public class LaneConfig {
    private final String attributeName;
    private final Object value;
    private final int threadCount;
    /**
     * -1 means the lane takes tasks without limit.
     */
    private int maxTasks = -1;

    public LaneConfig(String attributeName, Object value, int threadCount) {
        this.attributeName = attributeName;
        this.value = value;
        this.threadCount = threadCount;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Limits the number of tasks the lane holds.
     */
    public void setSecondaryPriority(int maxTasks) {
        // Stored as given; -1 removes the limit again.
        this.maxTasks = maxTasks;
    }

    public String getName() {
        // A null attributeName names the default lane. Otherwise the name is, for example,
        // "type=2" for attribute "type" and value 2.
        return attributeName == null ? "default" : attributeName + "=" + value;
    }

    public int getThreadCount() {
        return threadCount;
    }

    /**
     * @return the task limit, or -1 for none
     */
    public int getMaxTasks() {
        return maxTasks;
    }
}
