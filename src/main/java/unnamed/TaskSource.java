/*
 * The producer side of a task: it creates one TaskImpl and completes it with a result or an
 * exception through the set and trySet methods, while getTask returns that same object typed as a
 * Task for consumers.
 */
package unnamed;

public class TaskSource<TResult> {
    private final TaskImpl<TResult> completionSource;

    public Task<TResult> getTask() {
        return (Task<TResult>)this.completionSource;
    }

    public void setException(final Exception ex) {
        this.completionSource.setException(ex);
    }

    public void setResult(final TResult result) {
        this.completionSource.setResult(result);
    }

    public boolean trySetException(final Exception ex) {
        return this.completionSource.trySetException(ex);
    }

    public boolean trySetResult(final TResult result) {
        return this.completionSource.trySetResult(result);
    }

    public TaskSource() {
        this.completionSource = new TaskImpl<TResult>();
    }
}
