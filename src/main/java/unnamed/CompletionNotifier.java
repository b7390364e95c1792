package unnamed;

import java.util.concurrent.Executor;

/**
 * Calls a complete-listener on its executor when a task finishes (GMS tasks library copy).
 */
final class CompletionNotifier<TResult> implements TaskCompletionCallback<TResult> {

    private final Executor executor;
    final Object lock = new Object();
    OnCompleteListener<TResult> listener;

    CompletionNotifier(Executor executor, OnCompleteListener<TResult> listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onResult(Task<TResult> task) {
        // If the listener was cleared, nothing is posted.
        synchronized (lock) {
            if (listener == null) {
                return;
            }
        }
        // Posted after the lock is released, so the executor runs the callback without this thread
        // holding it.
        executor.execute(new CallbackRunnable(this, task));
    }
}
