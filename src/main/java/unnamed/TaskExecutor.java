package unnamed;

import androidx.work.impl.utils.SerialExecutor;

import java.util.concurrent.Executor;

/**
 * Where the work library's internal tasks run (androidx work library copy): the main thread or one serial
 * background executor.
 */
public interface TaskExecutor {

    Executor getMainThreadExecutor();

    void executeOnBackground(Runnable command);

    /**
     * Commands given to it run one at a time, in the order they were given.
     */
    SerialExecutor getSerialExecutor();
}
