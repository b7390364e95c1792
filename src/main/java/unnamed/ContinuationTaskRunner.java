/*
 * Runs a continuation once its source task has finished. An exception thrown by the continuation
 * fails the owner's completion source; a TaskRunException is unwrapped when its cause is an
 * Exception. A null result fails the owner. Otherwise the owner is attached to the returned task's
 * success, failure and cancel callbacks on the main-thread executor.
 */
package unnamed;

final class ContinuationTaskRunner implements Runnable {

  private final ContinuationTask owner;
  private final Task task;

  ContinuationTaskRunner(ContinuationTask owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    Task nextTask;
    try {
      nextTask = (Task) owner.continuation.then(task);
    } catch (TaskRunException runException) {
      if (runException.getCause() instanceof Exception) {
        owner.completionSource.setException((Exception) runException.getCause());
      } else {
        owner.completionSource.setException(runException);
      }
      return;
    } catch (Exception e) {
      owner.completionSource.setException(e);
      return;
    }
    // A continuation must return a task; null is reported as a failure rather than left to throw
    // later.
    if (nextTask == null) {
      owner.onFailure(new NullPointerException("Continuation returned null"));
      return;
    }
    // Register the owner as listener on the task returned by the continuation
    nextTask.addOnSuccessListener(MainThreadExecutors.mainThreadExecutor,
        (OnSuccessListener) owner);
    nextTask.addOnFailureListener(MainThreadExecutors.mainThreadExecutor,
        (OnFailureListener) owner);
    nextTask.addOnCanceledListener(MainThreadExecutors.mainThreadExecutor,
        (OnCanceledListener) owner);
  }
}
