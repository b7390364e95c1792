package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's background workers ({@link ListenableWorker}) once or periodically under a
 * unique name, on one background thread. A worker whose constraints are not met when its turn
 * comes is skipped until the next turn.
 */
public final class WorkScheduler {

    private static final String TAG = "WorkScheduler";

    /**
     * How long one run of a worker may take before it is stopped.
     */
    private static final long RUN_TIMEOUT_MINUTES = 10;

    /**
     * One daemon thread runs every worker in turn. A slow run delays all the others, and the
     * thread never keeps the process alive.
     */
    private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "work-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Only read and written inside the synchronized methods, so the class lock guards it.
     */
    private static final Map<String, ScheduledFuture<?>> periodicWork = new HashMap<>();

    private WorkScheduler() {
    }

    /**
     * Runs the worker once, as soon as the scheduler thread is free.
     */
    public static void runOnce(Context context, Class<? extends ListenableWorker> workerClass) {
        Context appContext = context.getApplicationContext();
        // No constraints are passed, so a run started here is never skipped for lack of network.
        executor.execute(() -> run(appContext, workerClass, null));
    }

    /**
     * Runs the worker every {@code repeatSeconds}; each run comes within the last
     * {@code flexSeconds} of its period. An existing schedule under the same name is kept unless
     * the policy is REPLACE.
     */
    public static synchronized void schedulePeriodic(Context context, Class<? extends ListenableWorker> workerClass,
                                                     String uniqueName, long repeatSeconds, long flexSeconds,
                                                     androidx.work.ExistingPeriodicWorkPolicy policy, Constraints constraints) {
        ScheduledFuture<?> existing = periodicWork.get(uniqueName);
        if (existing != null) {
            // Under any policy other than REPLACE, the running schedule stays and the new
            // arguments are dropped.
            if (policy != androidx.work.ExistingPeriodicWorkPolicy.REPLACE) {
                return;
            }
            // false lets a run in progress finish.
            existing.cancel(false);
        }
        Context appContext = context.getApplicationContext();
        // Example: repeat 3600 and flex 900 give a first run after 2700 seconds, then every 3600.
        // A flex at or above the period starts at once.
        long initialDelay = Math.max(0, repeatSeconds - flexSeconds);
        periodicWork.put(uniqueName, executor.scheduleAtFixedRate(() -> run(appContext, workerClass, constraints),
                initialDelay, repeatSeconds, TimeUnit.SECONDS));
    }

    /**
     * Ends the periodic work of that name; a run in progress finishes.
     */
    public static synchronized void cancel(Context context, String uniqueName) {
        ScheduledFuture<?> existing = periodicWork.remove(uniqueName);
        if (existing != null) {
            existing.cancel(false);
        }
    }

    private static void run(Context context, Class<? extends ListenableWorker> workerClass, Constraints constraints) {
        if (!isMet(context, constraints)) {
            return;
        }
        ListenableWorker worker;
        try {
            // The worker class needs a public (Context, WorkerParameters) constructor. Without it
            // the run is logged and dropped.
            worker = workerClass.getConstructor(Context.class, WorkerParameters.class)
                    .newInstance(context, new WorkerParameters());
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot create " + workerClass.getName(), e);
            return;
        }
        Future<ListenableWorker.Result> result = worker.startWork();
        try {
            // Waits on the scheduler thread, so no other worker starts meanwhile.
            result.get(RUN_TIMEOUT_MINUTES, TimeUnit.MINUTES);
        } catch (Exception e) {
            Log.w(TAG, workerClass.getSimpleName() + " did not finish: " + e);
            // On timeout, failure or interrupt, the worker is told to stop first, then its future
            // is cancelled with interruption.
            worker.onStopped();
            result.cancel(true);
        }
    }

    private static boolean isMet(Context context, Constraints constraints) {
        // Only a required CONNECTED network is checked. Every other network type and constraint
        // counts as met.
        if (constraints == null || constraints.getRequiredNetworkType() != NetworkType.CONNECTED) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // No connectivity service or no active network means the constraint is not met.
        return network != null && network.isConnected();
    }
}
