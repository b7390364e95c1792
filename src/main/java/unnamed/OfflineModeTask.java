package unnamed;

/**
 * The library sync as the refresh of the library screen asks for it
 * ({@link ContentRepository#setOfflineMode(boolean)}): starts {@link SyncIdleTask} unless one is
 * running already (the task manager then keeps the running one); forced, it syncs even while the
 * last sync is recent.
 */
public class OfflineModeTask extends AbstractTask {

    private final ApiContext context;
    private final boolean forced;

    public OfflineModeTask(ApiContext context, boolean forced) {
        super(TaskType.LOCAL);
        this.context = context;
        this.forced = forced;
    }

    @Override
    protected void doRun() {
        // This task only hands SyncIdleTask to the entity store.
        context.getEntityStore().execute(new SyncIdleTask(context, forced));
    }

    @Override
    public String getDescription() {
        // Lets a forced refresh be told apart from a plain one in task descriptions.
        return "forced=" + forced;
    }
}
