/*
 * Singleton provider whose get delegates to provideExecutor, which asks ExecutorFactory3 for a
 * serial executor and passes the result through Preconditions3.requireNonNull with the given
 * message.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorProvider implements Provider<Executor> {
    private static final ExecutorProvider INSTANCE = new ExecutorProvider();

    public static ExecutorProvider getInstance() {
        return INSTANCE;
    }

    public static Executor provideExecutor() {
        return Preconditions3.requireNonNull(ExecutorFactory3.createSerialExecutor(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Executor get() {
        return provideExecutor();
    }
}
