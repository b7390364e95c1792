/*
 * Lazily creates one single-thread scheduled executor on the first call and returns that same
 * instance to every later caller.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Hands out one shared single-thread scheduled executor.
 */
class DefaultExecutorProvider implements ServiceExecutorHolder.ScheduledExecutorProvider {
    private ScheduledExecutorService executor;

    /**
     * Synchronized so concurrent first calls cannot each create a pool.
     */
    @Override
    public synchronized ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
        }
        return executor;
    }
}
