package unnamed;

public class LocalPendingChangesTask extends ManagedFileTask {
    public LocalPendingChangesTask(final ApiContext ctx) {
        super(ctx, TaskType.LOCAL);
    }

    @Override
    protected void doRun() {
        // The local changes pushed to the server are the reader's annotations.
        final long count =
                getContext().getAnnotationRepository().getUnsyncedCount();
        // A sync push starts only when at least one local change is pending.
        if (count > 0) {
            getContext().getReaderService().flushPendingChanges();
        }
    }
}
