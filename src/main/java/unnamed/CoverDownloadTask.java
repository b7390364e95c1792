/*
 * Downloads the cover image of one version and records the outcome on that version. The task is
 * skipped unless the stored version exists and is flagged for a cover update. Otherwise it
 * requests coverver/<versionId> from the primary host and writes the body to the cover path built
 * from the document and version ids. A text marker in place of image data becomes an error.
 * Success sets the downloaded flag, clears the update flag and notifies the cover callback; HTTP
 * status failures go through reportError to the failure callback.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class CoverDownloadTask extends FileDownloadTask {

    private final CoverService.CoverCallback coverCallback;
    private final Long versionId;

    public CoverDownloadTask(ApiContext context, CoverService.CoverCallback callback, Long versionId) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.coverCallback = callback;
        this.versionId = versionId;
        setAttribute("versionId", versionId);
    }

    @Override
    protected boolean shouldSkip() {
        Version version = getContext().getVersionRepository().findById(versionId);
        // Returns false, meaning run, only for an existing version whose need-update flag is set;
        // a missing version skips the task.
        if (version != null && version.isNeedUpdateCover()) return false;
        return true;
    }

    private void markCoverDownloaded() {
        DataStore dataStore = getContext().getVersionRepository();
        Version version = (Version) dataStore.findById(versionId);
        log.debug("version{}.cover_downloaded={}", versionId, version == null ? null : version.isCoverDownloaded());
        if (version != null) {
            version.setCoverDownloaded(true);
            version.setNeedUpdateCover(false);
            // The two changed columns are named for the update; the callback then receives the
            // version's document id together with this version id.
            dataStore.updateFields(version, "cover_downloaded", "need_update_cover");
            long documentId = version.getDocumentId();
            coverCallback.onCoverLoaded(documentId, versionId);
        }
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        Version version = getContext().getVersionRepository().findById(versionId);
        request.setHost("information");
        request.setPath("coverver/" + versionId);
        request.setMethod(ServiceRequest.HttpMethod.GET);
        setOutputFile(ContentHeaders.getCoverPath(version.getDocumentId(), version.getVersionId()));
    }

    @Override
    protected void handleResponse(HttpStatusException httpResponse) {
        reportError(new ApiException(this, httpResponse.getMessage(), httpResponse));
    }

    @Override
    protected void reportError(ApiException e) {
        log.debug("version{}.cover download fail: {}", versionId, e.getMessage());
        Version version = getContext().getVersionRepository().findById(versionId);
        if (version != null) {
            // The failure callback fires only while the version still exists; otherwise the error
            // is only logged.
            coverCallback.onCoverFailed(version.getDocumentId(), versionId, e);
        }
    }

    @Override
    protected void saveStream(InputStream content) throws IOException, ApiException {
        // the server sends a text marker instead of an image when there is no cover
        PushbackInputStream pis = new PushbackInputStream(content, 128);
        // Ten bytes match the length of the "no.picture" marker; the 128-byte pushback buffer
        // holds them so they can be returned before the parent saves the stream.
        byte[] bytes = new byte[10];
        pis.read(bytes);
        String probeString = new String(bytes);
        if ("no.picture".equals(probeString)) {
            throw new ApiException(this, "no.picture");
        }
        pis.unread(bytes);
        super.saveStream(pis);
    }

    @Override
    protected void onDownloaded(File result) {
        markCoverDownloaded();
    }

    @Override
    public String getDescription() {
        return "" + versionId;
    }

}
