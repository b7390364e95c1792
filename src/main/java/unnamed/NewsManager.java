/*
 * Declares the contract for a news store: setup and release with an Android context, loading and
 * saving items, refreshing, reading a snapshot of the current list, and callbacks that receive
 * news batches with a hasMore flag.
 */
package unnamed;

import android.content.Context;

import com.cyvotra.mylbw.model.News;

import java.util.List;

public interface NewsManager {

    interface NewsSnapshot {

        List<News> getNews();

        int size();
    }

    interface NewsCallback {

        boolean onNewsReceived(List<News> newsList, boolean hasMore);

    }

    void initialize(Context context);

    void saveNews(Context context, News newsItem);

    boolean loadNews(Context context);

    boolean hasNews();

    boolean isEmpty();

    void refresh();

    NewsSnapshot getNewsList();

    void setListener(NewsCallback callback);

    void removeListener(NewsCallback callback);

    boolean isRefreshing();

    void clear();

    void release();

}
