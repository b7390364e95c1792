package unnamed;

import com.cyvotra.mylbw.model.News;

import java.util.List;

/**
 * The news items on the device, newest first, and the id of the newest one seen.
 */
public class NewsDao extends AbstractDao<News> {

    /** How many news items are kept; older ones are removed by the cleanup. */
    private static final int MAX_COUNT = 50;
    private static final String LAST_NEWS_ID = "news.last.id";

    private final ListQuery<News> allQuery;
    private final ListQuery<News> postedQuery;
    private final SettingsStore settings;

    public NewsDao(ApiContext context) {
        super(context, News.class);
        // Id descending orders news of the same date, newest id first.
        allQuery = createListQuery("SELECT {entity} FROM {table} ORDER BY date DESC, {id} DESC");
        postedQuery = createListQuery("SELECT {entity} FROM {table} WHERE is_posted=true ORDER BY date DESC, {id} DESC");
        // The newest-seen id is kept in the context's properties, not in the news table.
        settings = new SettingsStore(context.getProperties());
    }

    public int getMaxCount() {
        // Only reported here; the removal of older news is done by the cleanup.
        return MAX_COUNT;
    }

    /** All news, or only the posted ones, newest first. */
    public List<News> getNews(boolean postedOnly) {
        return postedOnly ? postedQuery.execute() : allQuery.execute();
    }

    public void setLastNewsId(long newsId) {
        settings.put(LAST_NEWS_ID, newsId);
    }

    /** The newest news id seen, 0 before the first news. */
    public long getLatestNewsId() {
        Long id = settings.getLong(LAST_NEWS_ID);
        // Nothing stored yet gives 0.
        return id == null ? 0L : id;
    }
}
