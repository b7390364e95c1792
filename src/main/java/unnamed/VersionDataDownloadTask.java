/*
 * Downloads a version's data file through FileDownloadTask on that version's keyed store, and
 * tracks progress in the version repository. buildRequest sets DOWNLOADING_DATA and the output
 * path, and onDownloaded sets DATA_DOWNLOADED.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.io.File;

public class VersionDataDownloadTask extends FileDownloadTask {

    protected final long versionId;
    protected final long documentId;
    protected final VersionRepository versionStore;

    public VersionDataDownloadTask(ApiContext context, long versionId, long documentId) {
        super(context);
        this.versionId = versionId;
        this.documentId = documentId;
        // getContext is usable here because the super constructor has already stored the context.
        versionStore = getContext().getVersionRepository();
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest req) {
        setStore(getStoreProvider().getKeyedStore(versionId));
        versionStore.setState( versionId, Version.VersionState.DOWNLOADING_DATA);
        req.setHost("download");
        req.setPath("data");
        req.setMethod(ServiceRequest.HttpMethod.GET);
        // The output file is set here, before saveStream needs it.
        setOutputFile(ContentHeaders.getDataFile(documentId, versionId));
    }

    @Override
    protected void onDownloaded(File file) {
        versionStore.setState( versionId, Version.VersionState.DATA_DOWNLOADED);
    }
    @Override
    protected boolean shouldSkip(){
        // Compares database values, so any state whose value is at or above DATA_DOWNLOADED skips
        // the download.
        return versionStore.getState(versionId).getDbValue() >= Version.VersionState.DATA_DOWNLOADED.getDbValue();
    }
}
