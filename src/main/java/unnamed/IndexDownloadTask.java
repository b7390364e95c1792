/*
 * Downloads a version's index by GET from the trialReading host, choosing the epubindex or index
 * path from the flag given at construction. Building the request also attaches the shared store
 * for the version, marks the version DOWNLOADING_INDEX and sets the output file from sourceId and
 * versionId.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

public class IndexDownloadTask extends VersionIndexDownloadTask {
    private final boolean epubIndex;

    public IndexDownloadTask(final ApiContext ctx, final long versionId,
                             final long docId,
                             final boolean useEpubIndex) {
        super(ctx, versionId, docId);
        epubIndex = useEpubIndex;
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(final ServiceRequest request) {
        request.setMethod(ServiceRequest.HttpMethod.GET);
        setStore(getStoreProvider().getSharedStore(versionId));
        versionStore.setState(versionId, Version.VersionState.DOWNLOADING_INDEX);
        request.setHost("trialReading");
        request.setPath(epubIndex ? "epubindex" : "index");
        setOutputFile(ContentHeaders.index(sourceId, versionId));
    }

}
