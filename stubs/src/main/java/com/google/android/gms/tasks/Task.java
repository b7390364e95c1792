// Stand-in for the Google Play services Task<TResult> (com.google.android.gms.tasks): the result of an
// asynchronous Play services or Firebase call. The library copies in `unnamed`
// name it Task (unnamed.Task extends it); TaskImpl is the one implementation, completed through TaskSource,
// and the sign-in and instance-id stand-ins hand out tasks that are already complete.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

import unnamed.OnCanceledListener;
import unnamed.OnFailureListener;
import unnamed.OnSuccessListener;

public abstract class Task<TResult>
{
    /**
     * getResult: the result of the finished task; when the task failed with an exception of type exceptionType,
     * that exception is thrown, any other failure is thrown as a TaskRunException.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    /** The result of the finished task; a failure is thrown as a TaskRunException. */
    public abstract TResult getResult();

    /** Finished with a result (not failed, not cancelled). */
    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The listener is called on the executor with the result once the task has succeeded. */
    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<? super TResult> listener);

    /** The listener is called on the executor with the exception once the task has failed. */
    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener);

    /** The listener is called on the executor once the task has been cancelled. */
    public abstract Task<TResult> addOnCanceledListener(Executor executor, OnCanceledListener listener);
}
