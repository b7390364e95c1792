/*
 * Forwards a finished task to a success listener on a given executor. onResult ignores
 * unsuccessful tasks and checks under the lock that the listener is still set. Only then does it
 * queue a CompletionRunnable built from itself and the task.
 */
package unnamed;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class CompletionListener<TResult> implements TaskCompletionCallback<TResult> {
    private final Executor executor;
    final Object lock = new Object();
    @GuardedBy("mLock")
    OnSuccessListener<? super TResult> listener;

    public CompletionListener(Executor executor, OnSuccessListener<? super TResult> successListener) {
        this.executor = executor;
        this.listener = successListener;
    }

    @Override
    public final void onResult(Task<TResult> task) {
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new CompletionRunnable(this, task));
        }
    }
}
