package unnamed;

import android.app.Activity;
import android.content.Context;

import com.cyvotra.mylbw.model.News;

import java.util.List;

/**
 * The news feed as the app sees it: the news of the server filtered by the user's library, the
 * rules of the access policy, the background sync and the callbacks told when news arrive.
 */
public interface NewsRepository {

    /**
     * Starts a one-off background sync when the last one is older than five minutes.
     */
    void syncIfStale(Context context);

    /**
     * Schedules the periodic background sync, or cancels it when the policy has no news.
     *
     * @return true when scheduled
     */
    boolean scheduleSync(Context context);

    /**
     * Starts a sync at once, unlike syncIfStale, which first checks the age of the last one.
     */
    void startSync();

    /**
     * @return true while a sync runs
     */
    boolean isLoading();

    /**
     * Stops a running sync.
     */
    void cancel();

    /**
     * Sets the last sync time that syncIfStale measures its five minutes from.
     */
    void updateLastSyncTime();

    void clearNews();

    /**
     * @return the news shown to the user, at most one page
     */
    NewsSource getNewsSource();

    /**
     * @return true when news are stored on the device
     */
    boolean hasNews();

    /**
     * Marks the news as opened; only when the policy lets the user open news.
     */
    void openNews(Context context, News news);

    /**
     * Shows a notification for a news that was not shown yet and marks it as posted.
     */
    void postNews(Context context, News news);

    /**
     * Writes the news marked since the last call.
     */
    void flush();

    /**
     * @return true when the policy has news at all
     */
    boolean isNewsSupported();

    /**
     * @return true when the user may see the news: the policy has news and, where it asks for
     * one, a PAK is present
     */
    boolean isNewsAccessible();

    /**
     * @return true when the user may open a news
     */
    boolean canOpenNews();

    /**
     * @return true when the user has to see the privacy notice of the news feed
     */
    boolean needsPrivacyUpdate(Activity activity);

    /**
     * Shows the privacy notice of the news feed; confirming it records that it was seen.
     */
    void showPrivacyUpdate(Activity activity);

    /**
     * A callback that returns true from onNewsLoaded is removed, so removeCallback is needed only
     * for the others.
     */
    void addCallback(NewsCallback callback);

    /**
     * For callbacks that would otherwise keep returning false from onNewsLoaded.
     */
    void removeCallback(NewsCallback callback);

    /**
     * Told when the shown news changed.
     */
    interface NewsCallback {

        /**
         * @param afterSync true when the change comes from a finished sync
         * @return true to be removed as callback
         */
        boolean onNewsLoaded(List<News> news, boolean afterSync);
    }
}
