/*
 * Holds one shared executor in a static field, set at class load to a SimpleExecutor. The nested
 * ExecutorImpl runs each command by posting it to a Handler bound to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutors {
    static final Executor mainThreadExecutor;

    static {
        new ExecutorImpl();
        mainThreadExecutor = new SimpleExecutor();
    }

    private static final class ExecutorImpl implements Executor {
        private final Handler handler;

        public ExecutorImpl() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        public final void execute(Runnable command) {
            this.handler.post(command);
        }
    }
}
