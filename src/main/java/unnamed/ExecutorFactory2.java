/*
 * Creates executors wrapped so that callers cannot cast them back and reconfigure the underlying
 * pool.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ExecutorFactory2 implements ExecutorFactory {
    @Override
    public final ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, int type) {
        // One core and one maximum thread with an unbounded queue: tasks run one at a time in
        // submission order, and extra tasks wait instead of being rejected.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), threadFactory);
        // The lone thread ends after 60 idle seconds, and threadFactory makes a new one when work
        // arrives.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    @Override
    public final ScheduledExecutorService newScheduledExecutor(int corePoolSize, ThreadFactory threadFactory, int type) {
        return Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, threadFactory));
    }
}
