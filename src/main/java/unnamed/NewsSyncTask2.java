package unnamed;

import android.content.Context;

import com.cyvotra.mylbw.model.News;

import java.util.List;

/**
 * Posts the {@link News} that are not posted yet once the repository has loaded them.
 */
public class NewsSyncTask2 implements NewsRepository.NewsCallback {

    private NewsRepository repository;
    private SyncHost host;

    /**
     * Constructs the task.
     *
     * @param repository news repository
     * @param host       callback
     */
    public NewsSyncTask2(NewsRepository repository, SyncHost host) {
        this.repository = repository;
        this.host = host;
    }

    /**
     * Registers this task as a callback in the repository.
     */
    public void register() {
        repository.addCallback(this);
    }

    @Override
    public boolean onNewsLoaded(List<News> news, boolean success) {
        if (!success) return false;
        Context context = host.getContext();
        for (News i : news) {
            if (!i.isPosted())
                repository.postNews(context, i);
        }
        // Flushes once after all posts instead of once per item.
        repository.flush();
        host.onFinished();
        return true;
    }

    /**
     * Registers this task as a callback and starts a news sync.
     */
    public void start() {
        register();
        repository.startSync();
    }

    /**
     * Unregisters this task and cancels the repository while it is still loading.
     */
    public void release() {
        // Deregisters only while loading; after a finished load the callback stays registered.
        if (repository.isLoading()) {
            repository.removeCallback(this);
            repository.cancel();
        }
    }

    /**
     * Host of the task.
     */
    public interface SyncHost {

        /**
         * @return context used for posting the {@link News}
         */
        Context getContext();

        /**
         * Called after the unposted {@link News} have been handled.
         */
        void onFinished();
    }
}
