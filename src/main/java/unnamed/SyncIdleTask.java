/*
 * Drives a content sync and reports its start and finish to the content listener and the lifecycle
 * state. shouldSkip lets a run through only when the state is expired or categories need a resync.
 * onConfigure opens a database connection. doRun marks STARTED and runs the base run, then clears
 * cached documents and fires SyncStartedEvent. onFinish moves to IDLE and releases the connection.
 */
package unnamed;

import com.cyvotra.mylbw.model.ReadRightNotification;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SyncIdleTask extends SequentialTaskRunner {

    private Connection connection;
    private final ContentRepository.ContentListener callback;
    private final Request connectionSource;
    private final GlobalSettings state;
    /**
     * Guarded by lock2, so the idle transition and its callbacks happen at most once per instance.
     */
    private boolean idle = false;
    private final Object lock2 = new Object();

    public SyncIdleTask(ApiContext context, boolean expiredOverride) {
        super(context);
        state = context.getResources().getLifecycle();
        if (expiredOverride) {
            state.setExpiredOverride(true);
        }
        callback = context.getContentListener();
        connectionSource = context.getRequest();
    }

    private void goIdle() {
        synchronized (lock2) {
            if (!idle) {
                // The data reset notice is sent only while the connection is still open, which is
                // why onFinish calls goIdle before releasing it.
                if (isConnected()) {
                    callback.onDataReset();
                }
                idle = true;
                state.setState(Lifecycle.LifecycleState.IDLE);
                callback.onSyncFinished();
            }
        }
    }

    /**
     * @return true while the database connection opened in onConfigure is open
     */
    private boolean isConnected() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    @Override
    protected void reportError(ApiException e) {
        // Any error sets the expired override on the lifecycle state before the base class reports
        // it.
        state.setExpiredOverride(true);
        super.reportError(e);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        goIdle();
        connectionSource.releaseConnection(connection);
    }

    @Override
    protected void onConfigure() {
        try {
            // If opening fails, the connection stays null and isConnected then reports false.
            connection = connectionSource.getConnection();
        } catch (SQLException e) {
            Logger2.error("Error open connection", e);
        }
        super.onConfigure();
    }

    @Override
    protected void doRun() {
        state.setState(Lifecycle.LifecycleState.STARTED);
        // Listeners are told to reset their data as the sync starts.
        callback.onDataReset();
        super.doRun();

        EntityStore entityStore = getContext().getEntityStore();
        ContentRepository documentCache = getContext().getContentRepository();
        // remove cached documents
        documentCache.removeAllDocuments();
        entityStore.execute(new SyncStartedEvent(getContext()));
    }

    @Override
    protected boolean shouldSkip() {
        Auth accountInfo = getContext().getSession().getAuth();
        boolean needsCategoryResync = false;
        String token = accountInfo.getToken();
        CategoryDao categoryDao = getContext().getCategoryDao();
        // a logged in account whose categories are marked synced but were never updated forces a sync
        if (token != null && token.length() != 0) {
            if (categoryDao.isCustomChanged() && categoryDao.getCustomTimestamp() == 0) {
                needsCategoryResync = true;
            }
        }
        // Sync runs when the state is expired or a resync is needed. For example, a token of "abc"
        // with isCustomChanged true and getCustomTimestamp 0 forces a sync even when not expired.
        return !state.isExpired() && !needsCategoryResync;
    }

    @Override
    protected List<CacheStore> createTaskList() {
        // The list order is pak items, license rights, documents, document info, version info,
        // media, read-right notifications and finally categories.
        List<CacheStore> taskList = new ArrayList<>();
        taskList.add(new PakItemLoader(getContext()));
        taskList.add(new LicenseRightsRequest(getContext()));
        taskList.add(new DocumentSyncTask(getContext()));
        taskList.add(new SyncDocumentInfoRequest(getContext()));
        taskList.add(new SyncVersionInfoRequest(getContext()));
        taskList.add(new MediaSyncTask(getContext()));

        taskList.add(new AbstractTask() {
            @Override
            protected void doRun() {
                ContentRepository.ContentListener contentListener = SyncIdleTask.this.getContext().getContentListener();
                UserData userData = SyncIdleTask.this.getContext().getContentRepository();
                List<ReadRightNotification> readRightNotifications = userData.getReadRightNotifications();
                // Listeners hear about read-right changes only when there is at least one
                // notification.
                if (!readRightNotifications.isEmpty()) {
                    contentListener.onReadRightsUpdated(readRightNotifications);
                }
            }
        });
        taskList.add(new CategorySyncRequest(getContext()));
        return taskList;
    }

}
