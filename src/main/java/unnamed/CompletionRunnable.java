package unnamed;

/**
 * Hands the result of a succeeded task to the success-listener of a {@link CompletionListener}, if it still has
 * one (GMS tasks library copy).
 */
final class CompletionRunnable<TResult> implements Runnable {

    private final CompletionListener<TResult> owner;
    private final Task<TResult> task;

    CompletionRunnable(CompletionListener<TResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        // Checked and called under the owner's lock, so clearing the listener under that lock
        // cannot race the call.
        synchronized (owner.lock) {
            if (owner.listener != null) {
                // Meant for succeeded tasks only, since getResult is read here.
                owner.listener.onSuccess(task.getResult());
            }
        }
    }
}
