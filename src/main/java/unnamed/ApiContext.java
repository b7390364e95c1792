package unnamed;

import java.util.concurrent.Executor;

/**
 * Container of the SDK: configuration, session, the task executor and the stores, shared by all
 * services, tasks and DAOs. {@link SdkContext} is the implementation.
 */
public interface ApiContext {

    ServerConfig getServerConfig();

    ClientInfo getClientInfo();

    /**
     * The session shared by all services and tasks.
     */
    Session getSession();

    /**
     * @return the task executor: submits tasks and finds running ones
     */
    EntityStore getEntityStore();

    /**
     * @return the threads the task executor runs its tasks on
     */
    Executor getTaskExecutor();

    /**
     * @return the handler told of every failed task
     */
    ErrorHandler getTaskListener();

    StoreProvider getStoreProvider();

    ContentSource getContentSource();

    ApiErrorListeners getErrorListeners();

    /**
     * Properties shared by the whole SDK.
     */
    PropertyStore getProperties();

    FeatureService getFeatures();

    FileStore getFileStore();

    KeyStore getKeyStore();

    Request getRequest();

    VersionDao getVersionRepository();

    /**
     * Checks that the SDK can store what it downloads now: its file store is there.
     *
     * @throws IllegalStateException when the storage is not available
     */
    void ensureReady();

    DocumentDao getDocumentRepository();

    CategoryStore getCategoryDao();

    AnnotationDao getAnnotationRepository();

    AnnotationContentDao getAnnotationContentStore();

    PlaceDao getPlaceRepository();

    GroupDao getGroupRepository();

    PakDao getPakRepository();

    PagePositionDao getPagePositionStore();

    PageDao getPageRepository();

    VersionInfoDao getVersionInfoRepository();

    EmbeddedMediaDao getEmbeddedMediaStore();

    ReadRightNotificationDao getNotificationRepository();

    ActionLogDao getActionLogStore();

    NewsDao getNewsDao();

    ReaderProviderDao getReaderProviderStore();

    /**
     * @return the listeners told of activated, deactivated and failing PAKs and of their gadgets
     */
    CompositeListener getPakListener();

    /**
     * @return the listeners told of the events of the reader account, its gadgets, the
     * annotation sync and the annotation groups
     */
    ServiceListenerGroup getReaderListeners();

    /**
     * @return the listeners told of the reader login providers
     */
    ReaderListeners getReaderProviderNotifier();

    /**
     * @return the listeners told of changes of the library content
     */
    ListenerBroadcaster getContentListener();

    /**
     * @return the library: documents, versions, categories, pages and their downloads
     */
    SdkCache getContentRepository();

    /**
     * @return the run-time state of the SDK: its lifecycle, the annotation sync status and the
     * state of each version download
     */
    ResourceRegistry getResources();

    /**
     * @return the outcomes of version downloads
     */
    DownloadRegistry getDownloadRegistry();

    /**
     * @return the reader account and annotation service
     */
    SdkStorage getReaderService();

    /**
     * @return the stored state of the reader account
     */
    LoginSession getLoginSession();

    /**
     * @return the session of the external login: its endpoint and the state of its read rights
     */
    UserSession getEndpointManager();

    OpenIdService getOpenIdService();

    /**
     * @return the PAK service
     */
    PakService getPakService();

    /**
     * @return the listeners told of downloaded news and of the end of each news sync
     */
    NewsListeners getNewsListeners();

    /**
     * @return the listeners told of the state of each search
     */
    CompositeListener2 getSearchListeners();

    /**
     * @return the search history
     */
    SearchStore getSearchStore();

    /**
     * @return the listeners told of the page share links the server answers
     */
    ShareLinkListeners getShareLinkListener();

    /**
     * @return the listeners told of print shop prices and landing pages
     */
    PrintShopListenerGroup getPrintShopListeners();

    /**
     * @return the recorder of purchase verifications: it keeps verified receipts in the
     * {@link PurchaseStorage} and tells its listeners of each verification
     */
    PurchaseStorage.Recorder getPurchaseRecorder();
}
