package unnamed;

import java.util.concurrent.Executor;

/**
 * Container of the SDK: configuration, session, the task executor and the stores, shared by all
 * services, tasks and DAOs. {@link SdkContext} is the implementation.
 */
public interface ApiContext {

    ServerConfig getServerConfig();

    ClientInfo getClientInfo();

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

    PropertyStore getProperties();

    FeatureService getFeatures();

    FileStore getFileStore();

    KeyStore getKeyStore();

    Request getRequest();

    VersionRepository getVersionRepository();
}
