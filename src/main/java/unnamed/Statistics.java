package unnamed;

import com.cyvotra.mylbw.model.ActionLog;

import java.util.Date;

/**
 * Reading statistics: which versions were opened, how long each page was read and which links
 * were followed. Each event becomes a row of the action log, written off the main thread;
 * flush() uploads the stored rows with StatisticsUploadTask, which deletes them once the server
 * has taken them. Pages are 1-based, as the reader reports them.
 */
public class Statistics extends BaseService implements EventSink {

    private final ActionLogStore store;

    public Statistics(ApiContext context) {
        super(context);
        this.store = context.getActionLogStore();
    }

    /** A page of a version was read for the given number of seconds. */
    @Override
    public void logPageReading(long versionId, int page, int seconds, boolean isTrial) {
        ActionLog log = newLog(isTrial ? ActionLog.ActionType.OPEN_TRIAL_PAGE : ActionLog.ActionType.OPEN_PAGE, versionId);
        log.setParam2(String.valueOf(page));
        log.setParam3(String.valueOf(seconds));
        save(log);
    }

    /** A link to url was followed from the given page of a version. */
    @Override
    public void recordText(long versionId, int page, String url) {
        ActionLog log = newLog(ActionLog.ActionType.GO_TO_URL, versionId);
        log.setParam2(String.valueOf(page));
        log.setParam3(url);
        save(log);
    }

    /** A version was opened in the reader, as a trial or owned. */
    @Override
    public void setEnabled(long versionId, boolean isTrial) {
        save(newLog(isTrial ? ActionLog.ActionType.OPEN_TRIAL_DOCUMENT : ActionLog.ActionType.OPEN_DOCUMENT, versionId));
    }

    /** Uploads what is stored; the upload is skipped while the log is empty. */
    @Override
    public void flush() {
        submitRequest(new StatisticsUploadTask(getSession()));
    }

    private static ActionLog newLog(ActionLog.ActionType type, long versionId) {
        ActionLog log = new ActionLog();
        log.setType(type);
        log.setTime(new Date());
        log.setParam1(String.valueOf(versionId));
        return log;
    }

    private void save(ActionLog log) {
        getSession().getTaskExecutor().execute(() -> store.save(log));
    }
}
