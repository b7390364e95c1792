/*
 * Runs annotation sync as a list of tasks built by createTaskList. When a user is logged in, the
 * list holds seven sync tasks, and a final state-refresh task is always added after them. The
 * shared sync status is set to syncing when the run starts and back to idle in onFinish. Errors
 * are passed to the reader listeners' onSyncFailed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AnnotationSyncTask2 extends SequentialTaskRunner {

    private final LocalSettings annotationState;

    public AnnotationSyncTask2(ApiContext engine) {
        super(engine);
        setAttribute("conflict-class", "sync-trnasfer-annotations");
        runSequentially();
        this.annotationState = engine.getResources().getSyncStatus();
    }

    @Override
    protected void reportError(ApiException ex) {
        getContext().getReaderListeners().onSyncFailed(ex);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        annotationState.setState(SyncStatus.SyncState.ANNOTATIONS_IDLE);
    }

    @Override
    protected void doRun() {
        // The status changes before the parent runs the tasks, so observers see syncing for the
        // whole run.
        annotationState.setState(SyncStatus.SyncState.ANNOTATIONS_SYNCING);
        super.doRun();
    }

    @Override
    protected boolean shouldSkip() {
        return getContext().getServerConfig().isEnabled();
    }

    @Override
    protected List<CacheStore> createTaskList() {
        List<CacheStore> list = new ArrayList<>();

        // With no logged-in user, the list holds only the final task, so listeners still get
        // onSyncCompleted.
        if (getContext().getSession().getUser() != null) {
            list.add(new PendingAnnotationsTask(getContext()));
            list.add(new AnnotationsSyncTask(getContext()));
            list.add(new GroupsSyncTask(getContext()));
            list.add(new AnnotationSyncTask(getContext()));
            list.add(new AnnotationPlacesSyncTask(getContext()));
            list.add(new AnnotationContentsTask(getContext()));
            list.add(new NameBatchTask(getContext()));
        }
        list.add(new AbstractTask() {
            @Override
            protected void doRun() {
                // The sync state is worked out again from what the steps stored.
                AnnotationSyncTask2.this.getContext().getReaderService().updateSyncState();
                // Completion is reported after the refresh, so listeners that react to it read the
                // updated state.
                AnnotationSyncTask2.this.getContext().getReaderListeners().onSyncCompleted();
            }
        });
        return list;
    }
}
