package unnamed;

import java.util.concurrent.Executor;

/**
 * Hands the exception of a failed task to a failure-listener on its executor (GMS tasks library copy);
 * succeeded and cancelled tasks are ignored.
 */
final class FailureCompletionListener<TResult> implements TaskCompletionCallback<TResult> {

    private final Executor executor;
    private final OnFailureListener listener;

    FailureCompletionListener(Executor executor, OnFailureListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onResult(Task<TResult> task) {
        // Cancelled and succeeded tasks carry no failure, so only failed ones reach the listener.
        if (task.isSuccessful() || task.isCanceled()) {
            return;
        }
        // Assumes the task is a TaskImpl; any other Task type fails here with a
        // ClassCastException.
        final Exception exception = ((TaskImpl<TResult>) task).getException();
        executor.execute(() -> listener.onFailure(exception));
    }
}
