/*
 * An immutable pair of a task and a flag saying whether it ended by abort, handed to the
 * listeners' progress callbacks.
 */
package unnamed;

/**
 * State of a task reported to {@link TaskCallback#onProgress(ProgressInfo)}.
 */
public class ProgressInfo {
    private final CacheStore task;
    private final boolean aborted;

    public ProgressInfo(CacheStore task, boolean aborted) {
        this.task = task;
        this.aborted = aborted;
    }

    public CacheStore getTask() {
        return task;
    }

    public boolean isAborted() {
        return aborted;
    }
}
