/*
 * Coordinates news syncing with the user's library. startSync runs a sync in NewsStore. When it
 * finishes, the sync time is stored, the state becomes POST_SYNC, and performSync filters the news
 * against the library, then hands the result to the buffer and to registered callbacks. If the
 * library is not loaded yet, performSync asks it to load, and the library listener reruns
 * performSync once loading is done. Access rules come from PolicyDefaults.DEFAULT_ACCESS,
 * background work goes through WorkScheduler, and shown notifications wait in postedNews until
 * flush marks them in the store.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import androidx.work.Constraints;
import androidx.work.NetworkType;

import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.News;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.Preferences;
import de.welralia.lookup.service.NewsSyncWorker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class NewsSyncManager implements NewsRepository {

    /**
     * Version of the privacy notice of the news feed; raised when its text changes.
     */
    private static final int PRIVACY_VERSION = 1;

    private final List<NewsCallback> listeners = new ArrayList<>();
    /**
     * Becomes SYNCING in startSync, POST_SYNC when the store finishes, and UPDATED after
     * performSync delivers. notifyListeners reads it to tell callbacks whether this delivery
     * follows a sync.
     */
    private SyncState syncState = SyncState.UPDATED;
    private NewsStore.Listener newsListener = new NewsStore.Listener() {
        @Override
        public void onNewsFetched(News news) {
            String message = "onNewsFetched: " + news.getTitle();
        }

        @Override
        public void onSyncFinished() {
            // The time is saved and the state set before performSync, so callbacks of this
            // delivery get postSync true.
            updateLastSyncTime();
            syncState = SyncState.POST_SYNC;
            performSync();
        }
    };
    private LibraryListener libraryListener = new LibraryListener() {
        @Override
        public void onLibraryStarted() {
        }

        @Override
        public void onLibraryDone() {
            // Completes any delivery that performSync deferred while the library was loading. It
            // also redelivers after every other library load.
            performSync();
        }

        @Override
        public void onVersionChanged(Document document, Version version) {
        }

        @Override
        public void onVersionProgress(Document document, Version version, ErrorResponse progress) {
        }
    };
    private final NewsStore newsRepository;
    private final LibraryRepository libraryRepository;
    private NewsBuffer newsBuffer = new NewsBuffer();
    /**
     * News posted since the last flush.
     */
    private final List<News> postedNews = new ArrayList<>();

    public NewsSyncManager(NewsStore newsRepository, LibraryRepository libraryRepository) {
        this.newsRepository = newsRepository;
        this.newsRepository.addListener(newsListener);
        this.libraryRepository = libraryRepository;
        this.libraryRepository.addListener(libraryListener);
    }

    /**
     * A callback returning true is removed through the iterator, which makes it one-shot. The lock
     * is held while callbacks run, so a callback must not add or remove callbacks from inside
     * onNewsLoaded: changing the list during iteration throws ConcurrentModificationException.
     */
    private void notifyListeners(List<News> news) {
        boolean postSync = syncState == SyncState.POST_SYNC;

        synchronized (listeners) {
            Iterator<NewsCallback> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                NewsCallback callback = iterator.next();
                if (callback.onNewsLoaded(news, postSync)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Unboxes versionId and compares it with every version id. Callers pass only non-null positive
     * values.
     */
    private static boolean containsVersion(Long versionId, List<Version> versions) {
        for (Version version : versions) {
            if (version.getVersionId() == versionId.longValue()) return true;
        }
        return false;
    }

    /**
     * True when a non-custom category with exactly this name lists an item whose position equals
     * the document id of a version the user owns.
     */
    private static boolean hasOwnedCategoryVersion(String category, List<DocumentSortSpec> categories, List<Version> versions) {
        for (DocumentSortSpec item : categories) {
            Category categoryModel = item.getCategory();
            if (categoryModel != null && !categoryModel.isCustom() && category.equals(categoryModel.getName())) {
                for (ReadingPosition version : item.getItems()) {
                    for (Version userVersion : versions) {
                        if (version.getPosition().equals(userVersion.getDocumentId()) && userVersion.isOwner())
                            return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks the news in store order, keeps those passing the filters, and stops once getPageSize
     * items are kept. Example with a page size of 10: if news 2 and 5 are hidden, it keeps 1, 3, 4
     * and 6 to 12, then breaks at the 13th.
     */
    private List<News> buildFilteredNews() {
        List<News> allNews = newsRepository.getNews();
        List<DocumentSortSpec> categories = libraryRepository.getCategories();
        List<Version> versions = libraryRepository.getVersionList();

        int maxPageSize = getPageSize();

        // Counts kept items, not a version id.
        int version = 0;
        List<News> filteredNews = new ArrayList<>();

        for (int i = 0; i < allNews.size(); i++) {
            if (version < maxPageSize) {
                News news = allNews.get(i);

                Long filterVersion = news.getFilterVersion();
                String filterCategory = news.getFilterCategory();

                boolean showNews = true;

                // A version filter wins over a category filter; unfiltered news is always shown
                if (filterVersion != null && filterVersion > 0) {
                    showNews = containsVersion(filterVersion, versions);
                } else if (filterCategory != null) {
                    showNews = hasOwnedCategoryVersion(filterCategory, categories, versions);
                }

                if (showNews) {
                    filteredNews.add(news);
                    version++;
                }
            } else {
                break;
            }
        }
        return filteredNews;
    }

    private long getLastSyncTime() {
        return Preferences.getNewsLastSync();
    }

    private void performSync() {
        if (libraryRepository.isLoaded()) {
            List<News> filteredNews = buildFilteredNews();

            // The buffer is filled before callbacks run, so callbacks reading getNewsSource
            // already see the new list.
            newsBuffer.setNews(filteredNews);

            notifyListeners(filteredNews);

            syncState = SyncState.UPDATED;
        } else {
            // Nothing is delivered now; onLibraryDone calls performSync again once loading has
            // finished.
            libraryRepository.loadIfNeeded();
        }
    }

    @Override
    public void syncIfStale(Context ctx) {
        // Enqueues a one-off sync when the last one is more than five minutes old
        if (Calendar.getInstance().getTimeInMillis() - getLastSyncTime() > 5 * 60 * 1000) {
            // After clearNews has stored 0, the difference always exceeds five minutes, so the
            // next call enqueues a sync.
            WorkScheduler.runOnce(ctx, NewsSyncWorker.class);
        }
    }

    @Override
    public void openNews(Context context, News news) {
        if (canOpenNews()) {
            App.getPushManager().trackNewsOpened(context, news.getTitle(), news.getId());

            newsRepository.markOpened(news);
        }
    }

    @Override
    public void removeCallback(NewsCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    @Override
    public boolean isNewsAccessible() {
        // The PAK modes require at least one PAK login, and a null list counts as none. OPEN
        // grants access, and any other mode denies it.
        switch (PolicyDefaults.DEFAULT_ACCESS) {
            case PAK_REQUIRED_FOR_ACCESS:
            case PAK_REQUIRED_FOR_READ:
                List<String> paks = App.getSdkReporter().getPakLogins();
                return paks != null && paks.size() > 0;

            case OPEN:
                return true;

            default:
                return false;
        }
    }

    @Override
    public void addCallback(NewsCallback callback) {
        synchronized (listeners) {
            listeners.add(callback);
        }
    }

    @Override
    public boolean isNewsSupported() {
        // Support depends on the mode alone, not on any login.
        switch (PolicyDefaults.DEFAULT_ACCESS) {
            case PAK_REQUIRED_FOR_ACCESS:
            case PAK_REQUIRED_FOR_READ:
            case OPEN:
                return true;

            default:
                return false;
        }
    }

    @Override
    public boolean scheduleSync(Context ctx) {
        if (isNewsSupported()) {
            Constraints.Builder constraintsBuilder = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED);

            // REPLACE swaps out an existing periodic work with the same unique name. cancel in the
            // else branch must use that same name to stop it.
            WorkScheduler.schedulePeriodic(ctx,
                    NewsSyncWorker.class,
                    "de.welralia.springer.NewsSyncWorker",
                    1800,
                    80,
                    androidx.work.ExistingPeriodicWorkPolicy.REPLACE,
                    constraintsBuilder.build());

            return true;
        } else {
            WorkScheduler.cancel(ctx, "de.welralia.springer.NewsSyncWorker");
            return false;
        }
    }

    @Override
    public NewsSource getNewsSource() {
        return newsBuffer;
    }

    @Override
    public void startSync() {
        newsRepository.startSync();
        syncState = SyncState.SYNCING;
    }

    @Override
    public boolean canOpenNews() {
        // Differs from isNewsAccessible: PAK_REQUIRED_FOR_READ opens news without a login, and
        // only PAK_REQUIRED_FOR_ACCESS demands one.
        switch (PolicyDefaults.DEFAULT_ACCESS) {
            case PAK_REQUIRED_FOR_ACCESS:
                List<String> paks = App.getSdkReporter().getPakLogins();
                return paks != null && paks.size() > 0;

            case PAK_REQUIRED_FOR_READ:
            case OPEN:
                return true;

            default:
                return false;
        }
    }

    @Override
    public void clearNews() {
        if (isNewsSupported()) {
            // The last sync time is reset only once the store confirms the clear, so the next
            // syncIfStale enqueues a new sync.
            newsRepository.clear(new CompletionCallback() {
                @Override
                public void onSuccess() {
                    Preferences.setNewsLastSync(0);
                }
            });
        }
    }

    @Override
    public void updateLastSyncTime() {
        Preferences.setNewsLastSync(Calendar.getInstance().getTimeInMillis());
    }

    @Override
    public boolean isLoading() {
        return syncState == SyncState.SYNCING;
    }

    @Override
    public void cancel() {
        newsRepository.cancelSync();
    }

    @Override
    public boolean hasNews() {
        return !newsRepository.getNews().isEmpty();
    }

    @Override
    public void postNews(Context context, News news) {
        // The notification and the posted flag take effect at once, but the store update waits for
        // flush.
        App.getPushManager().showNewsNotification(context, news.getTitle(), news.getId());
        news.setPosted(true);
        synchronized (postedNews) {
            postedNews.add(news);
        }
    }

    @Override
    public void flush() {
        List<News> posted;
        synchronized (postedNews) {
            // Copying and clearing under the lock, then calling markPosted outside it, keeps
            // postNews from blocking during store writes. News posted meanwhile wait for the next
            // flush.
            posted = new ArrayList<>(postedNews);
            postedNews.clear();
        }
        for (News news : posted) {
            newsRepository.markPosted(news);
        }
    }

    /**
     * The notice is due while news are supported and the user has not confirmed the current
     * version of it.
     */
    @Override
    public boolean needsPrivacyUpdate(Activity activity) {
        // With nothing stored the read yields 0, which is below PRIVACY_VERSION 1, so the notice
        // is due on first run.
        return isNewsSupported() && getPrivacyPreferences(activity).getInt("news.privacy.version", 0) < PRIVACY_VERSION;
    }

    @Override
    public void showPrivacyUpdate(Activity activity) {
        WebView page = new WebView(activity);
        page.loadUrl("file:///android_asset/privacy.html");
        // The dialog cannot be cancelled, so only OK closes it, and OK stores the current
        // PRIVACY_VERSION.
        new AlertDialog.Builder(activity)
                .setView(page)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        getPrivacyPreferences(activity).edit().putInt("news.privacy.version", PRIVACY_VERSION).apply())
                .show();
    }

    private static SharedPreferences getPrivacyPreferences(Context context) {
        return context.getSharedPreferences("news", Context.MODE_PRIVATE);
    }

    public int getMaxNewsPerSync() {
        return 30;
    }

    /**
     * Caps the number of news buildFilteredNews keeps.
     */
    public int getPageSize() {
        return 10;
    }

    public enum SyncState {
        UPDATED,
        SYNCING,
        POST_SYNC
    }
}
