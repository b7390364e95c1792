package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The AtomicLong is the thread counter, so numbering starts at 1 and can be used from several
 * threads at once.
 */
public final class NamedThreadFactory3 extends AtomicLong implements ThreadFactory {

    final String name;

    final int priority;

    final boolean daemon;

    /**
     * Creates a thread factory with normal priority (5) whose threads are named
     * after {@code name-number}.
     * <p>If {@code name} is {@code "MyThread"}, for example,
     * then threads are named like {@code "MyThread-1"} and so on.
     *
     * @param name the name of the factory
     */
    public NamedThreadFactory3(String name) {
        this(name, Thread.NORM_PRIORITY, false);
    }

    /**
     * Creates a thread factory whose threads are named after {@code name-number}
     * and get the given priority.
     *
     * @param name     the name of the factory
     * @param priority the priority of the threads created
     */
    public NamedThreadFactory3(String name, int priority) {
        this(name, priority, false);
    }

    /**
     * Creates a thread factory whose threads are named after {@code name-number}
     * and get the given priority. All created threads are daemon threads.
     *
     * @param name     the name of the factory
     * @param priority the priority of the threads created
     * @param daemon   if true the threads are created as {@link DaemonThread}
     */
    public NamedThreadFactory3(String name, int priority, boolean daemon) {
        this.name = name;
        this.priority = priority;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable m) {
        String x = new StringBuilder(name).append('-').append(incrementAndGet()).toString();
        Thread t;
        if (daemon) {
            t = new DaemonThread(m, x);
        } else {
            t = new Thread(m, x);
        }
        t.setPriority(priority);
        // Every thread is set as a daemon whatever the flag says; the flag only chooses between
        // DaemonThread and Thread.
        t.setDaemon(true);
        return t;
    }

    @Override
    public String toString() {
        return "RxThreadFactory[" + name + "]";
    }

    static final class DaemonThread extends Thread {
        DaemonThread(Runnable r, String name) {
            super(r, name);
        }
    }
}
