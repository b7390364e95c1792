/*
 * Routes image-loading work to three executors and holds state shared by the tasks: a tag for each
 * target id, one lock per key string, and pause, cancel and destroy flags. dispatchFile first
 * moves onto the dispatch executor to check whether config.memoryCache has an existing file for
 * the task's key, then sends the task to the cached-images executor if so and to the main task
 * executor otherwise. Before every submission, executors that were not supplied by the
 * configuration are recreated if they have been shut down. resume clears the pause flag and wakes
 * every thread waiting on the shared lock object.
 */
package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

class TaskDispatcher {

    final ImageLoaderConfiguration config;

    /**
     * Keyed by target id; the synchronized wrapper makes each single get, put or remove atomic
     * across threads.
     */
    private final Map<Integer, String> tagMap = Collections.synchronizedMap(new HashMap<Integer, String>());
    /**
     * Entries vanish once their key string is no longer strongly referenced elsewhere; lockFor is
     * synchronized because WeakHashMap itself is not.
     */
    private final Map<String, ReentrantLock> lockMap = new WeakHashMap<>();

    private final AtomicBoolean paused = new AtomicBoolean(false);
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final Object lock = new Object();

    /**
     * Not final because refreshExecutors replaces these executors after shutdown.
     */
    private Executor ioExecutor;
    private Executor networkExecutor;

    private Executor cpuExecutor;

    TaskDispatcher(ImageLoaderConfiguration config) {
        this.config = config;
        this.ioExecutor = config.taskExecutor;
        this.networkExecutor = config.taskExecutorForCachedImages;
        this.cpuExecutor = ConfigurationDefaults.createDispatchExecutor();
    }

    private Executor createExecutor() {
        return ConfigurationDefaults.createExecutor(config.threadPoolSize, config.threadPriority, config.tasksProcessingOrder);
    }

    private void refreshExecutors() {
        // The cast runs only for executors that are not custom, which must therefore be
        // ExecutorService instances or this throws ClassCastException.
        if (!config.customExecutor && ((ExecutorService) ioExecutor).isShutdown()) {
            ioExecutor = createExecutor();
        }
        if (!config.customExecutorForCachedImages && ((ExecutorService) networkExecutor).isShutdown()) {
            networkExecutor = createExecutor();
        }
    }

    AtomicBoolean isPaused() {
        return paused;
    }

    /**
     * Returns the same lock for equal keys while the entry lives, so tasks for one key can
     * serialise their work on it.
     */
    synchronized ReentrantLock lockFor(String v) {
        ReentrantLock lock = lockMap.get(v);

        if (lock == null) {
            lock = new ReentrantLock();
            lockMap.put(v, lock);
        }
        return lock;
    }

    void removeTag(ImageTarget target) {
        tagMap.remove(target.getId());
    }

    void putTag(ImageTarget target, String tag) {
        tagMap.put(target.getId(), tag);
    }

    void dispatchFile(final LoadTask fileTask) {
        cpuExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File file = config.memoryCache.get(fileTask.getKey());
                final Boolean cached = file != null && file.exists();

                // Called after the cache check and just before choosing, so the chosen executor is
                // not one that has already been shut down.
                refreshExecutors();

                Executor executor = cached ? networkExecutor : ioExecutor;
                executor.execute(fileTask);
            }
        });
    }

    void submitTask(DisplayTask task) {
        refreshExecutors();
        networkExecutor.execute(task);
    }

    void dispatch(Runnable runnable) {
        cpuExecutor.execute(runnable);
    }

    Object getLock() {
        return lock;
    }

    String getTag(ImageTarget target) {
        return tagMap.get(target.getId());
    }

    boolean isCancelled() {
        return cancelled.get();
    }

    boolean isDestroyed() {
        return destroyed.get();
    }

    void pause() {
        paused.set(true);
    }

    void resume() {
        paused.set(false);
        // notifyAll must be called while holding the lock's monitor, otherwise it throws
        // IllegalMonitorStateException.
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
