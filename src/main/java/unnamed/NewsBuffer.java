/*
 * Keeps an unmodifiable snapshot of the last news list for readers on any thread and counts the
 * items not yet viewed.
 */
package unnamed;

import com.cyvotra.mylbw.model.News;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the last filtered news list.
 */
public class NewsBuffer implements NewsSource {

    /**
     * volatile, so a list set on one thread is seen by readers on others; the list is always
     * replaced whole.
     */
    private volatile List<News> news = Collections.emptyList();

    public void setNews(List<News> news) {
        // Copying first means later changes to the caller's list do not show here.
        this.news = Collections.unmodifiableList(new ArrayList<>(news));
    }

    @Override
    public List<News> getNews() {
        return news;
    }

    @Override
    public int size() {
        return news.size();
    }

    @Override
    public int getUnreadCount() {
        int count = 0;
        for (News item : news) {
            if (!item.isViewed()) {
                count++;
            }
        }
        return count;
    }
}
