/*
 * Builds every store, DAO, listener group and registry of the SDK in its constructor and hands
 * them out through ApiContext getters, so every part that takes this context reaches the same
 * instances. Most objects are made eagerly and are handed this while the constructor runs; the
 * library controller and the reader, OpenID and pak services are made lazily at their first getter
 * call, under this object's lock. Properties and login data live in one private preferences file,
 * files live under an "sdk" directory, and tasks run on a shared pool of daemon threads.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's {@link ApiContext}: builds and holds the SDK objects. Created once by the
 * application.
 */
public class SdkContext implements ApiContext {
    /**
     * Name of the private preferences file shared by the login data and the properties.
     */
    private static final String PREFERENCES = "sdk";
    /**
     * Prefix put before every property key, so property entries stay apart from the other entries
     * of the same preferences file.
     */
    private static final String PROPERTY_PREFIX = "property.";

    private final ServerConfig serverConfig;
    private final ClientInfo clientInfo;
    private final Session session;
    private final FileStore fileStore;
    private final KeyStore keyStore;
    private final PropertyStore properties;
    private final ExecutorService taskExecutor;
    private final CompositeErrorHandler taskListener = new CompositeErrorHandler();
    private final ApiErrorListeners errorListeners = new ApiErrorListeners();
    private final ContentSource contentSource;
    private final StoreProvider storeProvider;
    private final TaskManager taskManager;
    private final Request request;
    private final FeatureService features;
    private final VersionDao versionDao;
    private final DocumentDao documentDao;
    private final CategoryStore categoryStore;
    private final AnnotationDao annotationDao;
    private final AnnotationContentDao annotationContentDao;
    private final PlaceDao placeDao;
    private final GroupDao groupDao;
    private final PakDao pakDao;
    private final PagePositionDao pagePositionDao;
    private final PageDao pageDao;
    private final VersionInfoDao versionInfoDao;
    private final EmbeddedMediaDao embeddedMediaDao;
    private final ReadRightNotificationDao notificationDao;
    private final ActionLogDao actionLogDao;
    private final NewsDao newsDao;
    private final ReaderProviderDao readerProviderDao;
    /**
     * Listener groups are created with the fields so that they exist before any store made in the
     * constructor looks them up.
     */
    private final CompositeListener pakListener = new CompositeListener();
    private final ServiceListenerGroup readerListeners = new ServiceListenerGroup();
    private final ReaderListeners providerListeners = new ReaderListeners();
    private final ListenerBroadcaster contentListener = new ListenerBroadcaster();
    private final ResourceRegistry resources = new ResourceRegistry();
    /**
     * The registry is given the content listener, which is initialised just above, so it must stay
     * declared after it.
     */
    private final DownloadRegistry downloadRegistry = new DownloadRegistry(contentListener);
    private final LoginSession loginSession;
    private final UserSession userSession;
    /**
     * These four are null until their getter first runs; read them only through the synchronized
     * getters.
     */
    private LibraryController contentRepository;
    private AnnotationReaderService readerService;
    private OpenIdService openIdService;
    private PakService pakService;
    private final NewsListeners newsListeners = new NewsListeners();
    private final CompositeListener2 searchListeners = new CompositeListener2();
    private final SearchStore searchStore;
    private final ShareLinkListeners shareLinkListeners = new ShareLinkListeners();
    private final PrintShopListenerGroup printShopListeners = new PrintShopListenerGroup();
    private final PurchaseStorage purchaseStorage;

    /**
     * @param context    the application context
     * @param baseUrl    base URL of the content server
     * @param clientInfo build id of the app and id of the device
     * @param contentKey key the server enciphers content with
     */
    public SdkContext(Context context, String baseUrl, ClientInfo clientInfo, String contentKey) {
        // Builds a server config from the base URL with the app's cache directory, then continues
        // as the other constructor.
        this(context, createServerConfig(context, baseUrl), clientInfo, contentKey);
    }

    /**
     * @param context      the application context
     * @param serverConfig configuration of the content server with its base URL
     * @param clientInfo   build id of the app and id of the device
     * @param contentKey   key the server enciphers content with
     */
    public SdkContext(Context context, ServerConfig serverConfig, ClientInfo clientInfo, String contentKey) {
        this.serverConfig = serverConfig;
        this.clientInfo = clientInfo;
        // Writes the device id into the given server config, so a config passed in by the caller
        // is changed by this constructor.
        serverConfig.setDeviceId(clientInfo.getIfv());
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // getReaderLogin reads loginSession, which is assigned only near the end of this
        // constructor, so the session must not call the login supplier before construction has
        // finished.
        this.session = new Session(new Auth(preferences), contentKey, this::getReaderLogin);
        this.properties = new PreferenceProperties(preferences);
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is used then. The directory itself is created later by ensureReady.
        this.fileStore = new FileStore(new File(root != null ? root : context.getFilesDir(), "sdk"));
        this.keyStore = new KeyStore(contentKey);
        // A cached pool starts a new thread whenever no idle one is free and reuses idle threads,
        // so concurrent tasks never queue behind each other here.
        this.taskExecutor = Executors.newCachedThreadPool(new TaskThreadFactory());
        this.contentSource = new HttpContentSource(context);
        // Each of these objects receives this while fields listed after it are still null, so an
        // object whose constructor calls a getter for a later field would get null; keep that in
        // mind when changing this order.
        this.storeProvider = new StoreRepository(this);
        this.taskManager = new TaskManager(this);
        this.request = new ConnectionProvider(this);
        this.features = new FeatureManager(this);
        this.versionDao = new VersionDao(this);
        this.documentDao = new DocumentDao(this);
        this.categoryStore = new CategoryStore(this);
        this.annotationDao = new AnnotationDao(this);
        this.annotationContentDao = new AnnotationContentDao(this);
        this.placeDao = new PlaceDao(this);
        this.groupDao = new GroupDao(this);
        this.pakDao = new PakDao(this);
        this.pagePositionDao = new PagePositionDao(this);
        this.pageDao = new PageDao(this);
        this.versionInfoDao = new VersionInfoDao(this);
        this.embeddedMediaDao = new EmbeddedMediaDao(this);
        this.notificationDao = new ReadRightNotificationDao(this);
        this.actionLogDao = new ActionLogDao(this);
        this.newsDao = new NewsDao(this);
        this.readerProviderDao = new ReaderProviderDao(this);
        this.loginSession = new ReaderSettings(this);
        // The user session wraps the login session, so the login session has to be built first.
        this.userSession = new UserSession(loginSession);
        this.searchStore = new SearchStore(this);
        this.purchaseStorage = new PurchaseStorage(this);
    }

    private static ServerConfig createServerConfig(Context context, String baseUrl) {
        ServerConfig config = new ServerConfig();
        config.setBaseUrl(baseUrl);
        config.setCacheDir(context.getCacheDir());
        return config;
    }

    @Override
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    @Override
    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    @Override
    public Session getSession() {
        return session;
    }

    /**
     * The task manager doubles as the entity store, so queries for running tasks, such as those
     * for versions in use, go to it.
     */
    @Override
    public EntityStore getEntityStore() {
        return taskManager;
    }

    @Override
    public ExecutorService getTaskExecutor() {
        return taskExecutor;
    }

    @Override
    public CompositeErrorHandler getTaskListener() {
        return taskListener;
    }

    @Override
    public StoreProvider getStoreProvider() {
        return storeProvider;
    }

    @Override
    public ContentSource getContentSource() {
        return contentSource;
    }

    @Override
    public ApiErrorListeners getErrorListeners() {
        return errorListeners;
    }

    @Override
    public PropertyStore getProperties() {
        return properties;
    }

    @Override
    public FeatureService getFeatures() {
        return features;
    }

    @Override
    public FileStore getFileStore() {
        return fileStore;
    }

    @Override
    public KeyStore getKeyStore() {
        return keyStore;
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public VersionDao getVersionRepository() {
        return versionDao;
    }

    @Override
    public CompositeListener2 getSearchListeners() {
        return searchListeners;
    }

    @Override
    public SearchStore getSearchStore() {
        return searchStore;
    }

    @Override
    public ShareLinkListeners getShareLinkListener() {
        return shareLinkListeners;
    }

    @Override
    public PrintShopListenerGroup getPrintShopListeners() {
        return printShopListeners;
    }

    @Override
    public PurchaseStorage.Recorder getPurchaseRecorder() {
        // Asks the purchase storage for its recorder at each call rather than keeping one here.
        return purchaseStorage.getRecorder();
    }

    /**
     * Creates the file store's directory when it is missing.
     */
    @Override
    public void ensureReady() {
        File root = fileStore.getRoot();
        // mkdirs runs only when the directory is missing; if it fails, or the path is a plain
        // file, the exception names the path, so callers must call this before writing files.
        if (!root.isDirectory() && !root.mkdirs()) {
            throw new IllegalStateException("storage not available: " + root);
        }
    }

    @Override
    public DocumentDao getDocumentRepository() {
        return documentDao;
    }

    @Override
    public CategoryStore getCategoryDao() {
        return categoryStore;
    }

    @Override
    public AnnotationDao getAnnotationRepository() {
        return annotationDao;
    }

    @Override
    public AnnotationContentDao getAnnotationContentStore() {
        return annotationContentDao;
    }

    @Override
    public PlaceDao getPlaceRepository() {
        return placeDao;
    }

    @Override
    public GroupDao getGroupRepository() {
        return groupDao;
    }

    @Override
    public PakDao getPakRepository() {
        return pakDao;
    }

    @Override
    public PagePositionDao getPagePositionStore() {
        return pagePositionDao;
    }

    @Override
    public PageDao getPageRepository() {
        return pageDao;
    }

    @Override
    public VersionInfoDao getVersionInfoRepository() {
        return versionInfoDao;
    }

    @Override
    public EmbeddedMediaDao getEmbeddedMediaStore() {
        return embeddedMediaDao;
    }

    @Override
    public ReadRightNotificationDao getNotificationRepository() {
        return notificationDao;
    }

    @Override
    public ActionLogDao getActionLogStore() {
        return actionLogDao;
    }

    @Override
    public NewsDao getNewsDao() {
        return newsDao;
    }

    @Override
    public ReaderProviderDao getReaderProviderStore() {
        return readerProviderDao;
    }

    @Override
    public CompositeListener getPakListener() {
        return pakListener;
    }

    @Override
    public ServiceListenerGroup getReaderListeners() {
        return readerListeners;
    }

    @Override
    public ReaderListeners getReaderProviderNotifier() {
        return providerListeners;
    }

    @Override
    public ListenerBroadcaster getContentListener() {
        return contentListener;
    }

    /**
     * The library is made at the first call, after the stores and listeners it takes from this
     * context.
     */
    @Override
    public synchronized SdkCache getContentRepository() {
        // Being synchronized, two threads calling at once both get the one controller; the lazy
        // getters all share this object's lock.
        if (contentRepository == null) {
            contentRepository = new LibraryController(this);
        }
        return contentRepository;
    }

    @Override
    public ResourceRegistry getResources() {
        return resources;
    }

    @Override
    public DownloadRegistry getDownloadRegistry() {
        return downloadRegistry;
    }

    /**
     * The service is made at the first call, after the stores and listeners it takes from this
     * context.
     */
    @Override
    public synchronized SdkStorage getReaderService() {
        if (readerService == null) {
            // Made on demand like the library controller, under the same lock.
            readerService = new AnnotationReaderService(this);
        }
        return readerService;
    }

    @Override
    public LoginSession getLoginSession() {
        return loginSession;
    }

    @Override
    public UserSession getEndpointManager() {
        return userSession;
    }

    @Override
    public synchronized OpenIdService getOpenIdService() {
        if (openIdService == null) {
            // Made on demand, once, under this object's lock.
            openIdService = new OpenIdService(this);
        }
        return openIdService;
    }

    /**
     * The service is made at the first call; it registers with the reader service.
     */
    @Override
    public synchronized PakService getPakService() {
        if (pakService == null) {
            // Made on demand, once, under this object's lock.
            pakService = new PakService(this);
        }
        return pakService;
    }

    @Override
    public NewsListeners getNewsListeners() {
        return newsListeners;
    }

    /**
     * @return the login of the reader logged in, null when no reader is logged in
     */
    private String getReaderLogin() {
        // The session uses this as its login source, so a logged-out reader gives null rather than
        // a stale login.
        return loginSession.isLoggedIn() ? loginSession.getLogin() : null;
    }

    /**
     * Keeps the properties in the SDK's preferences.
     */
    private static final class PreferenceProperties implements PropertyStore {
        private final SharedPreferences preferences;

        PreferenceProperties(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public String getString(String key) {
            // For example key "library.removed.documents" is stored as
            // "property.library.removed.documents"; a key never written gives null.
            return preferences.getString(PROPERTY_PREFIX + key, null);
        }

        @Override
        public void putString(String key, String value) {
            // apply updates the in-memory preferences at once and writes the file in the
            // background, so a following getString sees the new value.
            preferences.edit().putString(PROPERTY_PREFIX + key, value).apply();
        }
    }

    /**
     * Names the executor's threads and keeps them from holding the process.
     */
    private static final class TaskThreadFactory implements ThreadFactory {
        /**
         * Atomic because the pool may ask for new threads from several threads at once.
         */
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are numbered from 1, giving names such as "sdk-task-1" and "sdk-task-2".
            Thread thread = new Thread(runnable, "sdk-task-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive once all other threads have ended.
            thread.setDaemon(true);
            return thread;
        }
    }

    public PushExecutor getPushExecutor() {
        // Returns a new executor at each call; nothing is kept or shared between callers.
        return new PushExecutor(this);
    }
}
