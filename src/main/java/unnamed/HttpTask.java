package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PakLogin;
import com.cyvotra.mylbw.model.Pak;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of every SDK server request. {@link #doRun()} builds a {@link ServiceRequest} (base URL
 * of the API version, then {@link #buildRequest(ServiceRequest)} of the subclass, headers of the
 * request's {@link Store}), sends it through the context's {@link ContentSource} and passes the
 * response body to {@link #handleResponse(InputStream)}. Failures end as {@link ApiException};
 * an HTTP error carries the server's message and an {@link HttpStatusException} as cause.
 */
public abstract class HttpTask extends ManagedFileTask {

    /**
     * Header that carries the installation token or, when set, the session id of the request.
     */
    public static final String TOKEN_HEADER = "Lookup-Token";

    /**
     * Used unless setApiVersion changes it; the configured URL and a serverUrl both get this
     * version's path.
     */
    private ServerConfig.ApiVersion apiVersion = ServerConfig.ApiVersion.M4;
    private String serverUrl;
    private Store store;
    private String sessionId;
    private boolean skipRequest;

    public HttpTask(ApiContext context, TaskType type) {
        super(context, type);
    }

    protected StoreProvider getStoreProvider() {
        return getContext().getStoreProvider();
    }

    protected Auth getAuthSession() {
        return getContext().getSession().getAuth();
    }

    /**
     * @return login and password of each activated PAK, which give the rights to read versions
     */
    protected List<PakLogin> getPakLogins() {
        List<PakLogin> logins = new ArrayList<>();
        for (Pak pak : getContext().getPakRepository().getAll()) {
            if (pak.isActivated()) {
                logins.add(new PakLogin(pak.getLogin(), pak.getPassword()));
            }
        }
        return logins;
    }

    protected void setApiVersion(ServerConfig.ApiVersion apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * Sends the request to the given server (followed by the path of the API version) instead of
     * the configured base URL; null keeps the base URL.
     */
    protected void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Sets the store whose headers (tokens) go with the request and which repairs token errors;
     * without one the default store is used.
     */
    protected void setStore(Store store) {
        this.store = store;
    }

    /**
     * Sends the given token in {@link #TOKEN_HEADER} instead of the store's one.
     */
    protected void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Called from {@link #buildRequest(ServiceRequest)}: true leaves the request unsent.
     */
    protected void setSkipped(boolean skipRequest) {
        this.skipRequest = skipRequest;
    }

    /**
     * @return true for errors that the common error path handles: failures of the connection or
     * of the response (no server message) and token errors that the store repairs; false for
     * errors the server reported for this request
     */
    protected boolean isDefaultHandled(ApiException e) {
        // A null or HttpStatusException cause means the task or the server reported the error
        // itself. IOException and other ContentLoadException causes, or a message the store has a
        // cache for, go to the common path.
        return !(e.getCause() == null || e.getCause() instanceof HttpStatusException)
                || getRequestStore().getCacheFor(e.getMessage()) != null;
    }

    /**
     * Fills in host, path, method, headers and body of the request.
     */
    protected void buildRequest(ServiceRequest request) {
    }

    /**
     * Handles the response body; the stream is closed afterwards.
     */
    protected abstract void handleResponse(InputStream body) throws IOException;

    /**
     * Handles an HTTP error answer of the server. By default it tells the error listeners of a
     * server message and fails the task with it.
     */
    protected void handleResponse(HttpStatusException response) {
        if (response.getResponse() != null) {
            // Only answers with a server body reach the listeners; a bare status line does not.
            getContext().getErrorListeners().onServerError(response.getMessage());
        }
        throw new ApiException(this, response.getMessage(), response);
    }

    private Store getRequestStore() {
        return store != null ? store : getStoreProvider().getDefaultStore();
    }

    @Override
    public CacheStore attachError(ApiException e) {
        return getRequestStore().getCacheFor(e.getMessage());
    }

    @Override
    protected void doRun() {
        ServiceRequest request = new ServiceRequest();
        ServerConfig config = getServerConfig();
        // A slash is added only when missing, so "server" and "server/" both give "server/"
        // followed by the version path.
        request.setBasePath(serverUrl == null ? config.buildUrl(apiVersion)
                : (serverUrl.endsWith("/") ? serverUrl : serverUrl + "/") + apiVersion.getPath());
        // Runs after the base path is set so subclasses can build on it, and before the skip check
        // because subclasses set the flag here.
        buildRequest(request);
        if (skipRequest) {
            log.notice("nothing to request");
            return;
        }
        request.setCallback(getRequestStore().getPrimary());
        if (sessionId != null) {
            request.addHeader(TOKEN_HEADER, sessionId);
        }
        // Last abort check before anything is sent; an abort during buildRequest sends nothing.
        checkAborted();
        log.notice("request {}", request);
        InputStream body;
        try {
            body = track(getContext().getContentSource().openStream(request));
        } catch (HttpStatusException e) {
            handleResponse(e);
            // The default handler always throws; an override that returns ends the task with no
            // body to read.
            return;
        } catch (ContentLoadException e) {
            throw new ApiException(this, e.getMessage(), e);
        }
        try {
            handleResponse(body);
        } catch (IOException e) {
            // The cause is an IOException, so isDefaultHandled treats this as a common failure.
            throw new ApiException(this, "Error reading response of '" + getTaskName() + "'", e);
        } finally {
            // Closed even when the handler throws.
            closeInput(body);
        }
    }
}
