/*
 * A one-shot completion holder: only the first of trySetResult, trySetException or trySetCanceled
 * takes effect, and later attempts return false, or throw when made through setResult or
 * setException. Listeners added before completion wait in a list that the winning setter drains,
 * and listeners added afterwards run at once on the adding thread. Every field is read and written
 * under one lock, while callbacks run after the lock is released.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The Play services task itself (GMS tasks library copy): completed once with a result, an exception or by
 * cancelling, and then tells each callback added before or after.
 */
public class TaskImpl<TResult> extends Task<TResult> {

    /**
     * Guards the completion flags, result, exception and callback list.
     */
    private final Object lock = new Object();
    private final List<TaskCompletionCallback<TResult>> callbacks = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;

    @Override
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        synchronized (lock) {
            checkComplete();
            // An exception of the requested type is thrown as itself; any other failure falls
            // through to getResult, where it is wrapped. A cancelled task has no exception, so it
            // reaches the CancellationException.
            if (exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            return getResult();
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            checkComplete();
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            // Failures come wrapped in TaskRunException with the original as cause.
            if (exception != null) {
                throw new TaskRunException(exception);
            }
            return result;
        }
    }

    Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            // Being complete is not enough, as cancelled and failed tasks are complete too.
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public com.google.android.gms.tasks.Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener) {
        addCallback(new CompletionListener<TResult>(executor, listener));
        return this;
    }

    @Override
    public com.google.android.gms.tasks.Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        addCallback(new FailureCompletionListener<TResult>(executor, listener));
        return this;
    }

    @Override
    public com.google.android.gms.tasks.Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        addCallback(new CompletionForwarder<TResult>(executor, listener));
        return this;
    }

    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception exception) {
        if (!trySetException(exception)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            // The flag is set inside the lock, so of two racing setters only one passes the check.
            complete = true;
            this.result = result;
        }
        // Called after the lock is released, so the lock is not held while callback code runs.
        notifyCallbacks();
        return true;
    }

    public boolean trySetException(Exception exception) {
        // Null is rejected before locking, so a failed task always has a non-null exception.
        Preconditions.requireNonNull(exception);
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            this.exception = exception;
        }
        notifyCallbacks();
        return true;
    }

    public boolean trySetCanceled() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        notifyCallbacks();
        return true;
    }

    private void checkComplete() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
    }

    private void addCallback(TaskCompletionCallback<TResult> callback) {
        boolean done;
        // Reading the flag and queuing happen under one lock, so a callback is either queued
        // before notifyCallbacks takes its copy or sees completion and runs here; it never misses
        // completion and never runs twice.
        synchronized (lock) {
            done = complete;
            if (!done) {
                callbacks.add(callback);
            }
        }
        if (done) {
            callback.onResult(this);
        }
    }

    private void notifyCallbacks() {
        List<TaskCompletionCallback<TResult>> waiting;
        synchronized (lock) {
            // Copying and clearing under the lock means each queued callback is taken exactly
            // once.
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (TaskCompletionCallback<TResult> callback : waiting) {
            callback.onResult(this);
        }
    }
}
