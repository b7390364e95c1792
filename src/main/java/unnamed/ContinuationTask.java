package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs a continuation once its task has finished and completes the follow-up task with the outcome of the task
 * the continuation returns (GMS tasks library copy).
 */
final class ContinuationTask<TResult, TContinuationResult> implements TaskCompletionCallback<TResult>,
        OnSuccessListener<TContinuationResult>, OnFailureListener, OnCanceledListener {

    private final Executor executor;
    final Continuation<TResult, TContinuationResult> continuation;
    final TaskImpl<TContinuationResult> completionSource;

    ContinuationTask(Executor executor, Continuation<TResult, TContinuationResult> continuation,
            TaskImpl<TContinuationResult> completionSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.completionSource = completionSource;
    }

    @Override
    public void onResult(Task<TResult> task) {
        // The continuation runs on the given executor, not on the thread that completed the task.
        executor.execute(new ContinuationTaskRunner(this, task));
    }

    /**
     * These three callbacks receive the outcome of the task the continuation returned, and hand it
     * on to the follow-up task.
     */
    @Override
    public void onSuccess(TContinuationResult result) {
        completionSource.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        completionSource.setException(exception);
    }

    @Override
    public void onCanceled() {
        // Cancelling the returned task cancels the follow-up, rather than failing it.
        completionSource.trySetCanceled();
    }
}
