package unnamed;

/**
 * Where the steps of an {@link AsyncChain} run: a thread pool, the main thread ...
 */
public abstract class Scheduler {

    /**
     * Runs the task later on this scheduler; cancelling the handle before it starts skips it.
     */
    public abstract ChainHandle schedule(Runnable task);
}
