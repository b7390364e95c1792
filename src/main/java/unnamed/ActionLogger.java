package unnamed;

import com.cyvotra.mylbw.model.ActionLog;

import java.util.Date;

/**
 * Usage statistics: every opened version, read page and followed link is stored in the action
 * log; {@link #flush()} uploads the stored entries, which are removed once the server has them.
 */
public class ActionLogger extends BaseService implements EventSink {

    public ActionLogger(ApiContext context) {
        super(context);
    }

    @Override
    public void logPageReading(long versionId, int page, int seconds, boolean isTrial) {
        // param1 holds the version id, param2 the page, and param3 the seconds read.
        ActionLog log = create(isTrial ? ActionLog.ActionType.OPEN_TRIAL_PAGE : ActionLog.ActionType.OPEN_PAGE, versionId);
        log.setParam2(String.valueOf(page));
        log.setParam3(String.valueOf(seconds));
        save(log);
    }

    @Override
    public void recordText(long versionId, int page, String url) {
        ActionLog log = create(ActionLog.ActionType.GO_TO_URL, versionId);
        log.setParam2(String.valueOf(page));
        // For links, param3 holds the URL instead of seconds.
        log.setParam3(url);
        save(log);
    }

    @Override
    public void setEnabled(long versionId, boolean isTrial) {
        save(create(isTrial ? ActionLog.ActionType.OPEN_TRIAL_DOCUMENT : ActionLog.ActionType.OPEN_DOCUMENT, versionId));
    }

    /**
     * Starts the upload unless the log is empty or an upload runs.
     */
    @Override
    public void flush() {
        // An upload task still in the entity store counts as a running upload, so at most one is
        // queued.
        if (getSession().getActionLogStore().isEmpty()
                || !getSession().getEntityStore().findAll(StatisticsUploadTask.class).isEmpty()) {
            return;
        }
        submitRequest(new StatisticsUploadTask(getSession()));
    }

    private static ActionLog create(ActionLog.ActionType type, long versionId) {
        ActionLog log = new ActionLog();
        log.setType(type);
        // The time is taken when the entry is made, not when the background save runs.
        log.setTime(new Date());
        log.setParam1(String.valueOf(versionId));
        return log;
    }

    /**
     * Writes the entry on a task thread, so callers on the main thread do not wait for the
     * database.
     */
    private void save(ActionLog log) {
        // The write happens later on the executor, so an isEmpty check made right after may not
        // see this entry yet.
        runInBackground(() -> getSession().getActionLogStore().save(log));
    }

    private void runInBackground(Runnable action) {
        getSession().getTaskExecutor().execute(action);
    }
}
