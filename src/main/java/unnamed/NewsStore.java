package unnamed;

import com.cyvotra.mylbw.model.News;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * The news on the device and their sync with the news feed of the server: a sync runs the
 * {@link ReaderTaskList} (new ids, metadata, cleanup, downloads) and tells the listeners of every
 * downloaded news and of its end.
 */
public class NewsStore extends BaseService {

    private final NewsListeners listeners;
    /**
     * Non-null while a sync runs: set in startSync and cleared only by the listener below when the
     * sync ends.
     */
    private volatile ReaderTaskList running;

    /**
     * The listener registered here comes before any listener added through addListener.
     */
    public NewsStore(ApiContext context) {
        super(context);
        listeners = context.getNewsListeners();
        // Registered first, so the store is idle again before the other listeners hear of the end.
        listeners.addListener(new Listener() {
            @Override
            public void onNewsFetched(News news) {
            }

            @Override
            public void onSyncFinished() {
                running = null;
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.addListener(listener);
    }

    public void removeListener(Listener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Starts a sync unless one runs.
     */
    public synchronized void startSync() {
        // The check and the set happen under the lock, so two callers cannot both start a sync.
        // The field is volatile for the readers outside the lock.
        if (running == null) {
            ReaderTaskList task = new ReaderTaskList(getSession());
            running = task;
            submitRequest(task);
        }
    }

    public boolean isSyncing() {
        return running != null;
    }

    public void cancelSync() {
        // This only asks the task to stop. running stays set until onSyncFinished, so isSyncing
        // stays true meanwhile and a startSync in between does nothing.
        ReaderTaskList task = running;
        if (task != null) {
            task.abort();
        }
    }

    /**
     * @return all news on the device, newest first
     */
    public List<News> getNews() {
        return getSession().getNewsDao().getNews(false);
    }

    public void markOpened(News news) {
        news.setViewed(true);
        getSession().getNewsDao().updateFields(news, News.VIEWED);
    }

    public void markPosted(News news) {
        news.setPosted(true);
        getSession().getNewsDao().updateFields(news, News.POSTED);
    }

    /**
     * Removes all news and their files; the callback is told on the calling thread.
     */
    public void clear(CompletionCallback callback) {
        NewsDao dao = getSession().getNewsDao();
        try {
            // Files go before the rows. If a deletion throws, the rows and the last id stay and
            // the callback gets the error instead of onSuccess.
            for (News news : dao.getNews(false)) {
                File dataDir = news.getDataDir();
                if (dataDir.exists()) {
                    FileUtils.deleteDirectory(dataDir);
                }
            }
            dao.deleteAll();
            dao.setLastNewsId(0);
        } catch (IOException | RuntimeException e) {
            logger.warn("fail to clear news", e);
            callback.onError(e);
            return;
        }
        callback.onSuccess();
    }

    /**
     * Events of the news sync.
     */
    public interface Listener {

        /** A news and its content were downloaded. */
        void onNewsFetched(News news);

        /** The sync ended, with or without success. */
        void onSyncFinished();
    }
}
