// Stand-in for androidx.work.ListenableWorker (AndroidX WorkManager): a unit of background work that a
// scheduler creates with (Context, WorkerParameters), starts with l() (= startWork) and may stop with
// j() (= onStopped). l() answers a Future that completes with the worker's Result. c() = getApplicationContext;
// Result.c() = Result.success().
package androidx.work;

import android.content.Context;

import java.util.concurrent.Future;

public abstract class ListenableWorker
{
    private final Context appContext;
    private final WorkerParameters workerParams;

    public ListenableWorker(Context appContext, WorkerParameters workerParams)
    {
        this.appContext = appContext;
        this.workerParams = workerParams;
    }

    /** getApplicationContext. */
    public final Context c()
    {
        return appContext;
    }

    /** onStopped: the scheduler stops the work; subclasses cancel what they have running. */
    public void j()
    {
    }

    /** startWork: starts the work; the Future completes with its Result. */
    public abstract Future<Result> l();

    /** The outcome of a piece of work. */
    public abstract static class Result
    {
        Result()
        {
        }

        /** success: the work finished. */
        public static Result c()
        {
            return new Success();
        }

        private static final class Success extends Result
        {
        }
    }
}
