package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Runs tasks through a {@link Handler}, on the thread of its looper.
 */
public final class MainThreadScheduler extends Scheduler {

    private final Handler handler;
    private final boolean async;

    /**
     * @param async post the tasks as asynchronous messages, which pass synchronization barriers
     */
    public MainThreadScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public ChainHandle schedule(Runnable task) {
        ScheduledTask scheduled = new ScheduledTask(handler, task);
        // The ScheduledTask is the message callback, so its run() executes on the handler's looper
        // thread.
        Message message = Message.obtain(handler, scheduled);
        // The token lets cancel remove exactly this message.
        message.obj = scheduled;
        if (async) {
            message.setAsynchronous(true);
        }
        handler.sendMessage(message);
        return scheduled;
    }

    private static final class ScheduledTask implements Runnable, ChainHandle {
        private final Handler handler;
        private final Runnable task;
        private volatile boolean cancelled;

        ScheduledTask(Handler handler, Runnable task) {
            this.handler = handler;
            this.task = task;
        }

        @Override
        public void run() {
            // cancelled is volatile because cancel may be called from another thread than the one
            // running the task.
            if (!cancelled) {
                task.run();
            }
        }

        @Override
        public void cancel() {
            // The flag is set first, so a message already taken off the queue still skips the
            // task; the remove call drops the queued one by its obj token.
            cancelled = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }
    }
}
