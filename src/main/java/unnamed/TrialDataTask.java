package unnamed;

import com.cyvotra.mylbw.model.Version;

/**
 * Downloads the document data of a trial reading; the token comes from the trial description.
 */
public class TrialDataTask extends VersionDataDownloadTask {

    public TrialDataTask(ApiContext context, long versionId, long documentId) {
        super(context, versionId, documentId);
    }

    @Override
    protected void buildRequest(ServiceRequest req) {
        // The store is set before the state is written, so the downloading state goes to the
        // shared store of this version.
        setStore(getStoreProvider().getSharedStore(versionId));
        versionStore.setState(versionId, Version.VersionState.DOWNLOADING_DATA);
        req.setHost("trialReading");
        req.setPath("data");
        req.setMethod(ServiceRequest.HttpMethod.GET);
        // The response body goes to the data file of this document and version.
        setOutputFile(ContentHeaders.getDataFile(documentId, versionId));
    }
}
