/*
 * Builds the application's shared objects once, at process start, and hands them out through
 * static getters. onCreate first stores the instance and initialises preferences, then creates one
 * SdkContext from the configured server, client ids and content key, applies the database schema
 * steps, and builds the managers on top of that context in dependency order. Many getters are
 * aliases that return the same object under different names or types. The SDK's content repository
 * is also watched so the home-screen widget refreshes. Server, ids and OAuth settings come from
 * resource strings unless developer preferences override them.
 */
package de.welralia.lookup;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import de.welralia.lookup.receiver.DesktopAppWidgetProvider;
import de.welralia.lookup.receiver.NetworkChangeReceiver;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ActionLogger;
import unnamed.AnnotationReaderService;
import unnamed.AppUpdater;
import unnamed.BillingClient;
import unnamed.Catalog;
import unnamed.ClientInfo;
import unnamed.DeviceUtils;
import unnamed.DocumentReader;
import unnamed.DocumentTableSchema;
import unnamed.DownloadListenerAdapter;
import unnamed.DownloadManager;
import unnamed.FeatureFlag2;
import unnamed.FeatureManager;
import unnamed.GroupSubscriptionManager;
import unnamed.LibraryRepository;
import unnamed.LoginSession;
import unnamed.NewsStore;
import unnamed.NewsSyncManager;
import unnamed.OpenIdService;
import unnamed.PageShareService;
import unnamed.PakDao;
import unnamed.PakService;
import unnamed.PolicyDefaults;
import unnamed.PushManager;
import unnamed.ReaderController;
import unnamed.ReaderPluginSetup;
import unnamed.ReaderProvider2;
import unnamed.ReaderSettings;
import unnamed.ResourceRegistry;
import unnamed.SdkCache;
import unnamed.SdkContext;
import unnamed.SdkStorage;
import unnamed.SdkTracker;
import unnamed.SearchManager;
import unnamed.SocialLoginController;
import unnamed.Subscribable;
import unnamed.UserSession;
import unnamed.VerificationClient;

/**
 * The application: builds one object per role at start and hands them out to the screens, services and
 * receivers through static getters.
 */
public class App extends Application {
    private static final String TAG = "App";
    private static final String CONTENT_KEY = "lookup-content";
    /**
     * Preference key of the generated installation UUID; once stored, getInstallationId returns
     * the same value on every later call.
     */
    private static final String KEY_INSTALLATION_ID = "installation_id";

    /**
     * Set at the start of onCreate. The static getters go through it, so calling one before
     * onCreate makes app() return null and the field access throw a NullPointerException.
     */
    private static App instance;
    /**
     * Starts at 1, so nextSessionId hands out 1, 2, 3 and so on; the counter lives in memory and
     * starts again at 1 in each new process.
     */
    private static final AtomicInteger sessionIds = new AtomicInteger(1);

    private SdkContext sdk;
    private LibraryRepository library;
    private Catalog catalog;
    private SocialLoginController loginController;
    private ReaderController readerController;
    private UserSession session;
    private NewsSyncManager news;
    private PushManager pushManager;
    private GroupSubscriptionManager groups;
    private DocumentReader reader;
    private AppUpdater appUpdater;
    private ActionLogger actionLogger;
    private SearchManager search;
    private PageShareService pageShare;
    private SdkTracker tracker;
    private VerificationClient verification;
    private BillingClient billing;
    private boolean configCached = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the SdkContext line: getServer, getBid and getIfv read preferences
        // through getAppContext, which returns this field.
        instance = this;
        Preferences.init(this);
        LookupSettings.init(this);

        // getIfv chooses the developer override when enabled, otherwise ANDROID_ID, falling back
        // to the installation UUID when that is null.
        sdk = new SdkContext(this, getServer(), new ClientInfo(getBid(), getIfv()), CONTENT_KEY);
        // Called before features are enabled and before the schema steps, which all work on this
        // same context.
        sdk.ensureReady();
        sdk.getFeatures().enableFeature(FeatureFlag2.EMBEDDED_MEDIA);
        // A failure in either schema step is only logged, so start-up goes on; if
        // DocumentTableSchema throws, ReaderPluginSetup is not applied.
        try {
            new DocumentTableSchema(sdk).apply();
            new ReaderPluginSetup(sdk).apply();
        } catch (Exception e) {
            Log.e(TAG, "database schema", e);
        }

        library = new LibraryRepository(sdk.getContentRepository(), sdk.getResources());
        catalog = new Catalog(sdk);
        PakService pakService = sdk.getPakService();
        // The one PakService object fills two constructor parameters of SocialLoginController.
        loginController = new SocialLoginController(this, getApiKey(), getOauthUrl(), pakService, pakService,
                sdk.getReaderService());
        readerController = new ReaderController(sdk);
        session = sdk.getEndpointManager();
        // Built on library, so library must exist first; appUpdater in turn needs news, and
        // billing needs verification, which fixes the order of these lines.
        news = new NewsSyncManager(new NewsStore(sdk), library);
        pushManager = new PushManager(this);
        groups = new GroupSubscriptionManager(sdk.getReaderService());
        reader = new DocumentReader(sdk);
        appUpdater = new AppUpdater(this, news);
        actionLogger = new ActionLogger(sdk);
        search = new SearchManager(sdk);
        pageShare = new PageShareService(sdk);
        tracker = new SdkTracker(new unnamed.PrintShopService(sdk));
        verification = new VerificationClient(sdk);
        billing = new BillingClient(verification);
        // Runs last, once every object the getters hand out has been built.
        news.scheduleSync(this);
        // The home-screen widget is redrawn when the desk changes and when a library refresh ends.
        sdk.getContentRepository().addListener(new DownloadListenerAdapter() {
            @Override
            public void onVersionChanged(long versionId) {
                notifyWidgetsChanged();
            }

            @Override
            public void onSyncFinished() {
                notifyWidgetsChanged();
            }
        });
        // A receiver declared in the manifest gets no CONNECTIVITY_ACTION on Android 7 and later.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Does two things: tells the collection view widget_grid of each placed widget that its data
     * changed, then broadcasts ACTION_APPWIDGET_UPDATE to DesktopAppWidgetProvider with the same
     * ids. With no widget placed, the id array is empty.
     */
    private void notifyWidgetsChanged() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, DesktopAppWidgetProvider.class));
        Intent intent = new Intent(this, DesktopAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_grid);
        sendBroadcast(intent);
    }

    /**
     * Returns null before onCreate has run.
     */
    private static App app() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    // --- library and downloads

    public static SdkCache getSdkCache() {
        return app().sdk.getContentRepository();
    }

    /**
     * Returns the same object as getSdkCache; getDownloads and getVersionManager return it too,
     * typed as DownloadManager.
     */
    public static SdkCache getPageStore() {
        return getSdkCache();
    }

    public static LibraryRepository getLibrary() {
        return app().library;
    }

    /**
     * getLibrary, getContentManager and getVersionNotifier all return the one LibraryRepository
     * built in onCreate.
     */
    public static LibraryRepository getContentManager() {
        return app().library;
    }

    public static LibraryRepository getVersionNotifier() {
        return app().library;
    }

    public static Catalog getCatalog() {
        return app().catalog;
    }

    public static DownloadManager getDownloads() {
        return getSdkCache();
    }

    public static DownloadManager getVersionManager() {
        return getSdkCache();
    }

    public static ResourceRegistry getCacheStore() {
        return app().sdk.getResources();
    }

    /**
     * getCacheStore, getTaskMonitor and getEventDataStore all return the SDK's one
     * ResourceRegistry.
     */
    public static ResourceRegistry getTaskMonitor() {
        return getCacheStore();
    }

    public static ResourceRegistry getEventDataStore() {
        return getCacheStore();
    }

    // --- reader, annotations, search, share

    public static SdkStorage getSdkStorage() {
        return app().sdk.getReaderService();
    }

    /**
     * Casts the SDK's reader service; if it is not an AnnotationReaderService the cast throws
     * ClassCastException. getDatabase and getAnnotationDatabase return it uncast.
     */
    public static AnnotationReaderService getAccounts() {
        return (AnnotationReaderService) getSdkStorage();
    }

    public static SdkStorage getDatabase() {
        return getSdkStorage();
    }

    public static SdkStorage getAnnotationDatabase() {
        return getSdkStorage();
    }

    public static DocumentReader getReader() {
        return app().reader;
    }

    public static ActionLogger getStatistics() {
        return app().actionLogger;
    }

    /**
     * Returns the same ActionLogger as getStatistics.
     */
    public static ActionLogger getSdkSession() {
        return app().actionLogger;
    }

    /**
     * Returns the SearchManager built in onCreate.
     */
    public static SearchManager getSdkReport() {
        return app().search;
    }

    /**
     * Returns the PageShareService, typed as Subscribable.
     */
    public static Subscribable getSdkNotifier() {
        return app().pageShare;
    }

    public static SdkTracker getSdkTracker() {
        return app().tracker;
    }

    public static GroupSubscriptionManager getAnnotationGroups() {
        return app().groups;
    }

    /**
     * getAnnotationGroups, getGroupSubscriptionService and getBookshelf all return the one
     * GroupSubscriptionManager.
     */
    public static GroupSubscriptionManager getGroupSubscriptionService() {
        return app().groups;
    }

    public static GroupSubscriptionManager getBookshelf() {
        return app().groups;
    }

    // --- purchase

    public static VerificationClient getDataStore() {
        // Returns the VerificationClient; getSyncService returns the BillingClient that onCreate
        // built on top of it.
        return app().verification;
    }

    public static BillingClient getSyncService() {
        return app().billing;
    }

    // --- accounts, PAKs, features

    public static SocialLoginController getAccountManager() {
        return app().loginController;
    }

    /**
     * Same object as getAccountManager.
     */
    public static SocialLoginController getLoginController() {
        return app().loginController;
    }

    public static ReaderSettings getReaderAccount() {
        // Casts the SDK's login session; a session of another type throws ClassCastException.
        return (ReaderSettings) app().sdk.getLoginSession();
    }

    public static ReaderController getReaderService() {
        // Returns the ReaderController built in onCreate, not the SDK's reader service that
        // getSdkStorage returns.
        return app().readerController;
    }

    public static UserSession getSession() {
        return app().session;
    }

    public static ReaderProvider2 getSessionDefaults() {
        // A static constant, so unlike the other getters it works before onCreate.
        return PolicyDefaults.DEFAULT_SCOPE;
    }

    public static PakService getSdkReporter() {
        return app().sdk.getPakService();
    }

    public static PakDao getPakRepository() {
        return app().sdk.getPakRepository();
    }

    public static FeatureManager getReaderStore() {
        // Casts the SDK's feature object; getFeatures and getFeatureManager both delegate here.
        return (FeatureManager) app().sdk.getFeatures();
    }

    public static FeatureManager getFeatures() {
        return getReaderStore();
    }

    public static FeatureManager getFeatureManager() {
        return getReaderStore();
    }

    public static OpenIdService getSdkAlerts() {
        return app().sdk.getOpenIdService();
    }

    // --- news and push

    public static NewsSyncManager getNews() {
        return app().news;
    }

    /**
     * getNews, getDownloadManager and getSdkSync all return the one NewsSyncManager.
     */
    public static NewsSyncManager getDownloadManager() {
        return app().news;
    }

    public static NewsSyncManager getSdkSync() {
        return app().news;
    }

    public static PushManager getPushManager() {
        return app().pushManager;
    }

    public static SdkContext getSdkConfig() {
        return app().sdk;
    }

    public static String getPushToken() {
        // Read from Preferences, not from the PushManager.
        return Preferences.getRegId();
    }

    public static AppUpdater getAppUpdater() {
        return app().appUpdater;
    }

    public static int nextSessionId() {
        return sessionIds.getAndIncrement();
    }

    // --- device and configuration

    public static String getDeviceType() {
        return DeviceUtils.isTablet(getAppContext()) ? "Android Tablet" : "Android Phone";
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as offline; isOnline gives
        // the same answer.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static String getInstallationId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        String id = preferences.getString(KEY_INSTALLATION_ID, null);
        // On the first call a random UUID is generated and saved; apply writes to disk in the
        // background, but the value is readable right away.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_INSTALLATION_ID, id).apply();
        }
        return id;
    }

    private static String setting(String key, int defaultRes) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        String defaultValue = getAppContext().getString(defaultRes);
        // The "_use_default" flag defaults to true, so the resource string wins unless developer
        // settings turned it off; with dev_server_use_default false but no dev_server stored,
        // getString still falls back to the resource value.
        if (preferences.getBoolean(key + "_use_default", true)) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    /** Base URL of the content server: the resource setting, unless the developer settings override it. */
    public static String getServer() {
        return setting("dev_server", R.string.server_base_url);
    }

    public static String getBid() {
        return setting("dev_bid", R.string.bid);
    }

    public static String getIfv() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        // With the override enabled but dev_ifv unset, the installation UUID is returned rather
        // than ANDROID_ID.
        if (!preferences.getBoolean("dev_ifv_use_default", true)) {
            return preferences.getString("dev_ifv", getInstallationId());
        }
        String androidId = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId != null ? androidId : getInstallationId();
    }

    public static String getOauthUrl() {
        return setting("dev_oauth_url", R.string.oauth_url);
    }

    public static String getOauthKey() {
        return setting("dev_oauth_key", R.string.oauth_key);
    }

    public static String getApiKey() {
        // The API key is the same value as the OAuth key, including any developer override.
        return getOauthKey();
    }

    /** Marks the server configuration stale; the next start reads the developer settings again. */
    public static void setConfigCached(boolean cached) {
        // Needs onCreate to have run, since app() is null before it.
        app().configCached = cached;
    }
}
