package unnamed;

/**
 * A local task whose work is {@link #initialize()}. A subclass can run that work itself when the
 * task ends without it, e.g. from {@link #onFinish()} after a failed run.
 */
public abstract class StartableTask extends ManagedFileTask {

    public StartableTask(ApiContext context) {
        super(context, TaskType.LOCAL);
    }

    @Override
    protected void doRun() {
        // The base initialize is empty, so a subclass that does not override it runs no work.
        initialize();
    }

    /**
     * Does the work of the task; subclasses add theirs.
     */
    protected void initialize() {
    }
}
