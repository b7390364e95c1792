/*
 * Page download over GET from the trialReading host at API version M4. It sends the page id as a
 * header and writes the response to that page's cache file.
 */
package unnamed;

import com.cyvotra.mylbw.model.Page;

public class TrialReadingRequest extends PageDownloadRequest {
    public TrialReadingRequest(ApiContext engine, long userId, Page page) {
        super(engine, userId, page);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        request.setMethod(ServiceRequest.HttpMethod.GET);
        // The store comes from the shared store keyed by this download id.
        setStore(getStoreProvider().getSharedStore(downloadId));
        request.setHost("trialReading");
        request.setPath("page");
        request.addHeader("pageId", String.valueOf(page.getPageId()));
        setOutputFile(cacheDir.getPageFile(page.getDocumentId(), page.getPageId()));
    }
}
