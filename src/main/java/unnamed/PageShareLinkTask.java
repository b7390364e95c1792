package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GetPageShareLinkResult;
import com.cyvotra.mylbw.api.impl.dto.VersionPageNumberDTO;

/**
 * Task that requests the share link of a document page.
 * @see Subscribable.Listener
 */
public class PageShareLinkTask extends ResponseTask<GetPageShareLinkResult> {
    private final long versionId;
    private final int pageNumber;
    private final Subscribable.Listener listener;

    /**
     * The listener is read once here; a null listener fails later in onResult or onError.
     */
    public PageShareLinkTask(ApiContext context, long versionId, int pageNumber) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.versionId = versionId;
        this.pageNumber = pageNumber;
        this.listener = context.getShareLinkListener();
    }

    /**
     * Initializes the request.
     */
    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        targetClass = GetPageShareLinkResult.class;
        request.setHost("share");
        // An empty path posts to the host root.
        request.setPath("");

        VersionPageNumberDTO dto = new VersionPageNumberDTO();
        dto.setVersionId(versionId);
        dto.setPageNumber(pageNumber);
        request.setBodyObject(dto);
    }

    /**
     * Passes the received link to the listener associated with this task.
     */
    @Override
    protected void onParsed(GetPageShareLinkResult body) {
        listener.onTextResult(versionId, pageNumber, body.getLink());
    }

    /**
     * Critical errors are passed to the parent class,
     * other errors to the listener associated with this task.
     */
    @Override
    protected void reportError(ApiException error) {
        // Critical errors go to the default handling, so the listener does not get them.
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            listener.onRequestError(versionId, pageNumber, error);
        }
    }
}
