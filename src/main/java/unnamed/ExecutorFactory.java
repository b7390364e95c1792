package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates executors.
 *
 */
public interface ExecutorFactory {
    ExecutorService create(ThreadFactory factory, int size);
    ScheduledExecutorService create(int poolSize, ThreadFactory factory, int queueSize);
}
