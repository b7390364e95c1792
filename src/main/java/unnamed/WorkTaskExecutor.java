package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * Routes work to two places: background tasks through one serial executor, and main-thread work
 * through a handler on the main looper.
 */
public class WorkTaskExecutor implements TaskExecutor {

    private final SerialExecutor mTaskExecutor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WorkTaskExecutor(Executor taskExecutor) {
        // Wrapping the given executor means tasks passed to executeOnBackground run one after
        // another in submission order, even if the wrapped executor is a pool.
        mTaskExecutor = new SerialExecutor(taskExecutor);
    }

    private final Executor mainThreadExecutor =
            new Executor() {
                @Override
                public void execute(Runnable command) {
                    // Delegates to postToMainThread, so every command is queued on the main looper
                    // rather than run inline, even when called from the main thread.
                    postToMainThread(command);
                }
            };

    /*
     * Returns an {@link Executor} that runs on the main thread.
     */
    @Override
    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    /**
     * Executes a runnable on the background serial {@link Executor}.
     *
     * @param command The {@link Runnable} to execute
     */
    @Override
    public void executeOnBackground(Runnable command) {
        mTaskExecutor.execute(command);
    }

    /**
     * @return the {@link SerialExecutor}
     */
    @Override
    public SerialExecutor getSerialExecutor() {
        return mTaskExecutor;
    }

    /**
     * Convenience method to post a {@link Runnable} to the main thread.
     *
     * @param runnable The {@link Runnable} to run on the main thread
     */
    public void postToMainThread(Runnable runnable) {
        // The runnable is queued behind messages already pending on the main looper; it never runs
        // synchronously here.
        mainHandler.post(runnable);
    }
}
