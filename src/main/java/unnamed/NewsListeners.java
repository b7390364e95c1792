/*
 * Forwards each news-sync event to every listener in the group, in the order getListeners returns
 * them.
 */
package unnamed;

import com.cyvotra.mylbw.model.News;

/**
 * Passes the events of the news sync to every registered {@link NewsStore.Listener}.
 */
public class NewsListeners extends ListenerGroup<NewsStore.Listener> implements NewsStore.Listener {

    @Override
    protected NewsStore.Listener[] createArray(int size) {
        return new NewsStore.Listener[size];
    }

    @Override
    public void onNewsFetched(News news) {
        for (NewsStore.Listener listener : getListeners()) {
            listener.onNewsFetched(news);
        }
    }

    @Override
    public void onSyncFinished() {
        for (NewsStore.Listener listener : getListeners()) {
            listener.onSyncFinished();
        }
    }
}
