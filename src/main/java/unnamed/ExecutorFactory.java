/*
 * Factory abstraction through which callers obtain single-thread and scheduled executors, built
 * from a given ThreadFactory and sizes.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates executors.
 *
 */
public interface ExecutorFactory {
    ExecutorService newSingleThreadExecutor(ThreadFactory factory, int size);
    ScheduledExecutorService newScheduledExecutor(int poolSize, ThreadFactory factory, int queueSize);
}
