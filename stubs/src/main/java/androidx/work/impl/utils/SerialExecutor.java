// Stand-in for androidx.work.impl.utils.SerialExecutor (AndroidX WorkManager): runs the tasks given to it one
// after another, in the order given, on the executor it wraps (which may be a pool).
package androidx.work.impl.utils;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public class SerialExecutor implements Executor
{
    private final Executor executor;
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private Runnable active;

    public SerialExecutor(Executor executor)
    {
        this.executor = executor;
    }

    @Override
    public synchronized void execute(Runnable command)
    {
        tasks.add(() -> {
            try
            {
                command.run();
            }
            finally
            {
                scheduleNext();
            }
        });
        if (active == null)
            scheduleNext();
    }

    private synchronized void scheduleNext()
    {
        active = tasks.poll();
        if (active != null)
            executor.execute(active);
    }
}
