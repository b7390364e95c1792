// Stand-in for androidx.work.ListenableWorker (AndroidX WorkManager): a unit of background work that a
// scheduler creates with (Context, WorkerParameters), starts with startWork() and may stop with
// onStopped(). startWork() answers a Future that completes with the worker's Result.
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

    public final Context getApplicationContext()
    {
        return appContext;
    }

    /** The scheduler stops the work; subclasses cancel what they have running. */
    public void onStopped()
    {
    }

    /** Starts the work; the Future completes with its Result. */
    public abstract Future<Result> startWork();

    /** The outcome of a piece of work. */
    public abstract static class Result
    {
        /**
         * Only success() here; WorkManager's Result also offers failure() and retry().
         */
        Result()
        {
        }

        /** The work finished. */
        public static Result success()
        {
            return new Success();
        }

        private static final class Success extends Result
        {
        }
    }
}
