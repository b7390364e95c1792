/*
 * Wraps a task so that, when run, it first sets the calling thread's priority to a fixed value and
 * then runs the task.
 */
package unnamed;

import android.os.Process;

/**
 * Runs a task at the given thread priority.
 */
class PriorityRunnable implements Runnable {
    private final Runnable delegate;
    private final int priority;

    PriorityRunnable(Runnable delegate, int priority) {
        this.delegate = delegate;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        delegate.run();
    }
}
