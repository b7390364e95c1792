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
    private static final String PREFERENCES = "sdk";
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

    /**
     * @param context    the application context
     * @param baseUrl    base URL of the content server
     * @param clientInfo build id of the app and id of the device
     * @param contentKey key the server enciphers content with
     */
    public SdkContext(Context context, String baseUrl, ClientInfo clientInfo, String contentKey) {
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
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.session = new Session(new Auth(preferences));
        this.properties = new PreferenceProperties(preferences);
        File root = context.getExternalFilesDir(null);
        this.fileStore = new FileStore(new File(root != null ? root : context.getFilesDir(), "sdk"));
        this.keyStore = new KeyStore(contentKey);
        this.taskExecutor = Executors.newCachedThreadPool(new TaskThreadFactory());
        this.contentSource = new HttpContentSource(context);
        this.storeProvider = new StoreRepository(this);
        this.taskManager = new TaskManager(this);
        this.request = new ConnectionProvider(this);
        this.features = new FeatureManager(this);
        this.versionDao = new VersionDao(this);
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
    public VersionRepository getVersionRepository() {
        return versionDao;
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
            return preferences.getString(PROPERTY_PREFIX + key, null);
        }

        @Override
        public void putString(String key, String value) {
            preferences.edit().putString(PROPERTY_PREFIX + key, value).apply();
        }
    }

    /**
     * Names the executor's threads and keeps them from holding the process.
     */
    private static final class TaskThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "sdk-task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }
}
