package unnamed;

public class LocalPendingChangesTask extends ManagedFileTask {
    public LocalPendingChangesTask(final ApiContext ctx) {
        super(ctx, TaskType.LOCAL);
    }

    @Override
    protected void doRun() {
        final long count =
                getContext().getVersionRepository().countPendingChanges();
        // A sync push starts only when at least one local change is pending.
        if (count > 0) {
            getContext().getSyncManager().pushLocalChanges();
        }
    }
}
