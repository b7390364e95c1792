/*
 * Downloads a version's EPUB archive, unpacks it into the document's EPUB directory and records
 * progress in the version repository. buildRequest sets the version to DOWNLOADING_EPUB and
 * chooses the trial or full endpoint and store. processFile unpacks the downloaded file, and
 * onDownloaded marks the version EPUB_DOWNLOADED. shouldSkip reads that stored state, so a version
 * that already reached EPUB_DOWNLOADED is not fetched again.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version.VersionState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class EpubDownloadTask extends FileDownloadTask implements DoubleListener {

    private final long versionId;
    private final long documentId;
    private final VersionRepository versionStore;
    private final boolean trial;
    private final DownloadRegistry progressListener;

    public EpubDownloadTask(final ApiContext session, final long documentId, final long versionId, boolean trial) {
        super(session);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.versionId = versionId;
        this.documentId = documentId;
        this.versionStore = session.getVersionRepository();
        this.trial = trial;
        this.progressListener = session.getDownloadRegistry();
    }

    @Override
    public void onValue(final double value) {
        // Reports progress against a fixed total of 100, and the cast truncates the value, so 42.7
        // becomes step 42.
        progressListener.onStep(documentId, versionId, 100, (int) value);
    }

    @Override
    protected void buildRequest(final ServiceRequest request) {
        request.setMethod(ServiceRequest.HttpMethod.GET);
        // Trial downloads use the shared store, the trialReading host and a versionId header. Full
        // downloads use the store keyed by the version id and the download host, with no header.
        if(trial){
            setStore(getStoreProvider().getSharedStore(this.versionId));
            request.setHost("trialReading");
            request.setPath("epub");
            request.addHeader("versionId", String.valueOf(versionId));
        } else{
            setStore(getStoreProvider().getKeyedStore(this.versionId));
            request.setHost("download");
            request.setPath("epub");
        }
        // The state changes while the request is still being built, so the repository shows
        // DOWNLOADING_EPUB before any bytes arrive.
        versionStore.setState(versionId, VersionState.DOWNLOADING_EPUB);
        request.setResponseHandler(this);
        setOutputFile(cacheDir.getEpubFile(documentId, versionId));
    }

    @Override
    protected void onDownloaded(final File file) {
        versionStore.setState(versionId, VersionState.EPUB_DOWNLOADED);
    }

    @Override
    protected File processFile(final File file) throws IOException, ApiException {
        // The opened stream is first copied to a temp file, and that temp copy, not the downloaded
        // file, is what gets unzipped into the target directory.
        try {
            final InputStream stream =  openStream(file, versionId);
            final File versionDir = cacheDir.createTempFile(getClass().getSimpleName());
            FileUtils.copy(stream, versionDir);
             final File targetDir = cacheDir.getEpubDir(this.documentId, versionId);
            targetDir.mkdirs();
            final String country = getContext().getServerConfig().getCountry();
            MimeTypes.unzip(versionDir, targetDir, new UnpackParams(1, country, versionId));
        }catch(final IOException e){
            // Only IOExceptions raised while unpacking are turned into ApiException with key
            // epub.unpack.error. Failures from super.processFile below are not wrapped.
            log.warn("Fail to unpack epub archive: " + file, e);
            throw new ApiException(this, "epub.unpack.error", e);
        }
        super.processFile(file);
        return file;
    }

    @Override
    protected boolean shouldSkip() {
        // The check compares database values, so it relies on their order. Every state whose value
        // is at or above EPUB_DOWNLOADED counts as done.
        return versionStore.getState(versionId).getDbValue() >= VersionState.EPUB_DOWNLOADED.getDbValue();
    }
}
