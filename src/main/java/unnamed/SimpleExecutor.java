package unnamed;

import java.util.concurrent.Executor;

/**
 * Runs each command at once on the calling thread (GMS tasks library copy).
 */
final class SimpleExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        // There is no thread hand-off, so exceptions of the command reach the caller of execute.
        command.run();
    }
}
