package unnamed;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

/**
 * <p>Executes chain of sequential tasks declared and returned by a hook method {@link #nextTask()}
 * </p>
 */
public abstract class SequentialTaskRunner extends AbstractTask {

    private final ApiContext context;
    private final EntityStore dispatcher;

    private int maxConcurrency = 1;

    private final Set<CacheStore> runningTasks = new HashSet<>();
    private final Object lock = new Object();

    private List<CacheStore> pendingTasks;
    private ApiException failure;

    /**
     * Constructs the runner for the context.
     * @param context context for the task
     */
    public SequentialTaskRunner(ApiContext context) {
        super(TaskType.LOCAL);
        this.context = context;
        this.dispatcher = context.getEntityStore();
    }

    /**
     * Concurrency is set to the number of tasks, so all of them may run at once.
     */
    public static SequentialTaskRunner ofTasks
            (final ApiContext context, final CacheStore... tasks) {
        SequentialTaskRunner result = new SequentialTaskRunner(context) {

            @Override
            protected List<CacheStore> createTaskList() {
                return Arrays.asList(tasks);
            }
        };

        result.limitConcurrency(tasks.length);
        return result;
    }


    @Override
    public void abort() {
        super.abort();
        // Cancels every running task under the lock, so none are added or removed while
        // cancelling.
        synchronized (lock) {
            if (runningTasks != null)
                for (CacheStore task : runningTasks) {
                    task.abort();
                }
        }
    }

    @Override
    protected void onConfigure() {

    }

    /**
     * Limits concurrent execution.
     * @param numberOfSimultaneousTasks number of concurrent tasks
     */
    public void limitConcurrency(int numberOfSimultaneousTasks) {
        setMaxConcurrency(numberOfSimultaneousTasks);
    }

    /**
     * Returns the list of sequential tasks.
     * @return the list of sequential tasks.
     */
    protected List<CacheStore> createTaskList() {
        return Collections.emptyList();
    }

    protected ApiContext getContext() {
        return context;
    }

    /**
     * Returns and marks as executed next task in a chain.
     * @return next task or {@code null} if no tasks remains
     */
    protected CacheStore nextTask() throws ApiException {

        // The task list is created lazily, on the first call only, and copied so removing from it
        // leaves the source untouched.
        if (pendingTasks == null) {
            pendingTasks  = new LinkedList<>(createTaskList());
        }

        if (pendingTasks.isEmpty()) {
            return null;
        }
        return pendingTasks.remove(0);
    }


    /**
     * Marks the task as finished.
     * @param task background task
     */
    protected void onTaskFinished(CacheStore task) {
        // Only a task that is still running wakes the waiting loop, so a repeated finish is
        // ignored.
        synchronized (lock) {
            if (runningTasks.contains(task)) {
                runningTasks.remove(task);
                lock.notifyAll();
            }
        }
    }

    @Override
    @SneakyThrows
    protected void doRun() {


        // Each pass starts at most one task. It waits when the concurrency limit is reached or no
        // task is left, and exits once nothing is running and nothing is pending.
        while (true) {
            synchronized (lock) {
                checkAborted();
                // A failure reported by any task ends the run with that exception on the next
                // pass.
                if (failure != null) throw failure;

                CacheStore nextTask = nextTask();

                if (nextTask != null) {
                    dispatcher.submit(nextTask, new TaskListener(nextTask));
                    runningTasks.add(nextTask);
                }

                if (runningTasks.isEmpty()) break;

                // This tests for equality, so a maximum of 0 or less never waits while tasks
                // remain.
                if (runningTasks.size() == maxConcurrency || nextTask == null) {
                    lock.wait();
                }
            }
        }
    }

    public void runSequentially() {
        setMaxConcurrency(1);
    }

    public void setMaxConcurrency(int maxConcurrency) {
        this.maxConcurrency = maxConcurrency;
    }

    /**
     * Relays one task's outcome back to the runner.
     */
    private class TaskListener implements TaskCallback {
        final CacheStore task;

        public TaskListener(CacheStore task) {
            this.task = task;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(ProgressInfo progressInfo) {
            // Any progress report from a task aborts the whole runner.
            abort();
        }

        @Override
        public void onSuccess() {
            onTaskFinished(task);
        }

        @Override
        public void onError(ApiException error) {
            // Wakes the loop as a finished task does, so the run ends with this error.
            synchronized (lock) {
                failure = error;
                runningTasks.remove(task);
                lock.notifyAll();
            }
        }
    }
}
