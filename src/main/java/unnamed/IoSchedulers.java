/*
 * Holds one process-wide Scheduler backed by a cached thread pool; schedule submits the task and
 * returns a handle whose cancel and isCancelled act on the task's Future.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The scheduler for blocking work (files, database): a pool that grows as needed and reuses idle
 * threads.
 */
public final class IoSchedulers {

    private static final Scheduler IO = new ExecutorScheduler(Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "io");
        // Daemon threads do not keep the process's JVM alive on their own.
        thread.setDaemon(true);
        return thread;
    }));

    private IoSchedulers() {
    }

    public static Scheduler getIoScheduler() {
        return IO;
    }

    private static final class ExecutorScheduler extends Scheduler {
        private final ExecutorService executor;

        ExecutorScheduler(ExecutorService executor) {
            this.executor = executor;
        }

        @Override
        public ChainHandle schedule(Runnable task) {
            Future<?> future = executor.submit(task);
            return new ChainHandle() {
                @Override
                public void cancel() {
                    // False leaves a task that is already running uninterrupted; only a task not
                    // yet started is skipped.
                    future.cancel(false);
                }

                @Override
                public boolean isCancelled() {
                    return future.isCancelled();
                }
            };
        }
    }
}
