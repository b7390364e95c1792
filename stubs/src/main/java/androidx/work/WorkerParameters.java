// Stand-in for androidx.work.WorkerParameters (AndroidX WorkManager): what a scheduler hands a worker along with
// its context. No worker of the project reads anything from it.
package androidx.work;

public final class WorkerParameters
{
    public WorkerParameters()
    {
    }
}
