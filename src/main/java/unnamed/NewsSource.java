package unnamed;

import com.cyvotra.mylbw.model.News;

import java.util.List;

/**
 * Read access to the news shown to the user.
 */
public interface NewsSource {

    /**
     * The news shown to the user.
     */
    List<News> getNews();

    /**
     * How many news are shown; the unread count is within this number.
     */
    int size();

    /**
     * @return how many of the shown news were not viewed yet
     */
    int getUnreadCount();
}
