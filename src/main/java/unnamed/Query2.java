package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A task submitted to the {@link TaskManager} together with its listeners. It is queued in a
 * {@link Lane} and run by the task executor.
 */
public class Query2 implements Runnable {
    private static final Logger3 LOG = TagLogger.getLogger(Query2.class);

    private final CacheStore target;
    private final TaskManager store;
    /**
     * Copy-on-write, so a listener added during a callback loop causes no
     * ConcurrentModificationException; it is told from the next loop on.
     */
    private final List<TaskCallback> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean cancelled;

    public Query2(CacheStore target, TaskCallback listener, TaskManager store) {
        this.target = target;
        this.store = store;
        addListener(listener);
    }

    public CacheStore getTarget() {
        return target;
    }

    public TaskManager getStore() {
        return store;
    }

    public void addListener(TaskCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Aborts the task; a task that has not started yet ends as aborted without running.
     */
    public void cancel() {
        // The flag is set before aborting so that a task not started yet stops at the check in
        // execute.
        cancelled = true;
        target.abort();
    }

    /**
     * Runs the task and tells the listeners; the last call, {@link TaskCallback#onSuccess()}, comes
     * after the task has left the executor, so a listener added until then gets it too.
     */
    @Override
    public void run() {
        try {
            execute();
        } finally {
            // Runs even after an error or abort, so every listener gets onSuccess, and the lane is
            // released only after the listeners return.
            store.removeRunning(target);
            for (TaskCallback l : listeners) {
                l.onSuccess();
            }
            store.getLaneFor(this).finished(this);
        }
    }

    private void execute() {
        for (TaskCallback l : listeners) {
            l.onStart();
        }
        try {
            if (cancelled) {
                // A task cancelled before it starts still gets onStart, then ends as aborted.
                throw new AbortException(target);
            }
            runOnce(target);
        } catch (AbortException e) {
            for (TaskCallback l : listeners) {
                l.onProgress(new ProgressInfo(target, true));
            }
        } catch (ApiException e) {
            for (TaskCallback l : listeners) {
                l.onError(e);
            }
        } catch (RuntimeException e) {
            LOG.error("task {} failed", e, target);
            // String.valueOf turns a null message into "null".
            ApiException error = new ApiException(target, String.valueOf(e.getMessage()), e);
            for (TaskCallback l : listeners) {
                l.onError(error);
            }
        }
    }

    /**
     * Runs the task; if it fails and names a task that repairs the cause, runs that one and then
     * the task once more.
     */
    private void runOnce(CacheStore task) {
        task.onStart();
        try {
            try {
                task.runTask();
            } catch (ApiException e) {
                CacheStore repair = task.attachError(e);
                // With no repair, or after a cancel, the original error goes up unchanged.
                if (repair == null || cancelled) {
                    throw e;
                }
                LOG.notice("{} failed ({}), running {} first", task, e.getMessage(), repair);
                // The repair may name a repair of its own, and gets its own onStart and onFinish.
                runOnce(repair);
                // The retry has no further repair; a second failure goes up.
                task.runTask();
            }
        } finally {
            task.onFinish();
        }
    }

    @Override
    public String toString() {
        return "Query2[" + target + "]";
    }
}
