/*
 * Passes canceled tasks on to a canceled listener: onResult ignores tasks that are not canceled,
 * checks under lock that a listener is still set, then queues a CompletionTask built from this
 * forwarder on the executor.
 */
package unnamed;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

final class CompletionForwarder<TResult>
        implements TaskCompletionCallback<TResult> {
  private final Executor executor;
  final Object lock = new Object();

  @GuardedBy("mLock")
  OnCanceledListener listener;

  public CompletionForwarder(Executor executor, OnCanceledListener listener) {
    this.executor = executor;
    this.listener = listener;
  }

  @Override
  public final void onResult(Task task) {
    // Only tasks for which isCanceled() is true are forwarded.
    if (!task.isCanceled()) {
      return;
    }
    synchronized (this.lock) {
      if (this.listener == null) {
        return;
      }
    }
    // The executor is called after the lock is released, so the lock is held only for the listener
    // check.
    this.executor.execute(new CompletionTask(this));
  }
}
