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
    private final DownloadService.ProgressListener progressListener;

    public EpubDownloadTask(final ApiContext session, final long documentId, final long versionId, boolean trial) {
        super(session);
        setApiVersion(ApiConfig.ApiVersion.M4);
        this.versionId = versionId;
        this.documentId = documentId;
        this.versionStore = session.getVersionStore();
        this.trial = trial;
        this.progressListener = session.getDownloadProgressListener();
    }

    @Override
    public void onValue(final double value) {
        progressListener.onProgress(documentId, versionId, 100,(int) value);
    }

    @Override
    protected void buildRequest(final ServiceRequest request) {
        request.setMethod(ServiceRequest.HttpMethod.GET);
        if(trial){
            setUrl(getUrls().trialEpubUrl(this.versionId));
            request.setHost("trialReading");
            request.setPath("epub");
            request.addHeader("versionId", String.valueOf(versionId));
        } else{
            setUrl(getUrls().epubUrl(this.versionId));
            request.setHost("download");
            request.setPath("epub");
        }
        versionStore.setState(versionId, VersionState.DOWNLOADING_EPUB);
        request.setResponseHandler(this);
        setTargetFile(storage.getEpubFile(documentId, versionId));
    }

    @Override
    protected void onDownloaded(final File file) {
        versionStore.setState(versionId, VersionState.EPUB_DOWNLOADED);
    }

    @Override
    protected File processFile(final File file) throws IOException, ApiException {
        try {
            final InputStream stream =  openStream(file, versionId);
            final File versionDir = storage.createTempFile(getClass().getSimpleName());
            MimeTypes.copy(stream, versionDir);
             final File targetDir = storage.getEpubDir(this.documentId, versionId);
            targetDir.mkdirs();
            final String country = getContext().getSettings().getCountry();
            MimeTypes.unzip(versionDir, targetDir, new UnpackParams(1, country, versionId));
        }catch(final IOException e){
            logger.warn("Fail to unpack epub archive: " + file, e);
            throw new ApiException(this, "epub.unpack.error", e);
        }
        super.processFile(file);
        return file;
    }

    @Override
    protected boolean shouldSkip() {
        return versionStore.getState(versionId).getDbValue() >= VersionState.EPUB_DOWNLOADED.getDbValue();
    }
}
