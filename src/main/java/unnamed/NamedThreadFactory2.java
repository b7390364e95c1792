/*
 * Creates threads through the platform's default factory. Each runnable is wrapped in a
 * PriorityRunnable, and each thread is named with the base name plus a running index.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory2 implements ThreadFactory {

    private final AtomicInteger threadCounter = new AtomicInteger();
    private final ThreadFactory delegate = Executors.defaultThreadFactory();
    private final String name;

    /**
     * @param name base name of the created threads
     */
    public NamedThreadFactory2(String name) {
        this(name, 0);
    }

    private NamedThreadFactory2(String name, int ignored) {
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(new PriorityRunnable(r, 0));
        String name = this.name;
        // The atomic counter starts at 0 and gives each call a distinct index, so base "io" yields
        // io[0], io[1] and so on.
        int id = threadCounter.getAndIncrement();
        int l = String.valueOf(name).length();
        // 13 + l is only the builder's starting capacity; longer names are not cut.
        thread.setName(new StringBuilder(13 + l).append(name).append("[").append(id).append("]").toString());
        return thread;
    }
}
