package unnamed;

import com.cyvotra.mylbw.model.EmbeddedMedia;

import java.io.File;

/**
 * Downloads the file of one embedded media of a version and marks the media downloaded.
 */
public class EmbeddedMediaItemDownloadTask extends FileDownloadTask {

    private final long versionId;
    private final boolean trial;
    private final EmbeddedMedia media;

    /**
     * @param trial whether the version is read as a trial; the trial token is then used
     */
    public EmbeddedMediaItemDownloadTask(ApiContext context, long versionId, boolean trial, EmbeddedMedia media) {
        super(context);
        // Media files are always fetched with API version M4.
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.versionId = versionId;
        this.trial = trial;
        this.media = media;
        // The media id is kept as a task attribute, the same id the description shows.
        setAttribute("mediaId", media.getId());
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // Trial reads use the version's shared store, full reads its keyed store; the store is
        // picked when the request is built.
        setStore(trial ? getStoreProvider().getSharedStore(versionId) : getStoreProvider().getKeyedStore(versionId));
        request.setHost("download");
        request.setPath("media");
        request.setMethod(ServiceRequest.HttpMethod.GET);
        request.addHeader("mediaId", String.valueOf(media.getId()));
        // The target file is chosen by document and media id; the version id plays no part in it.
        setOutputFile(getContext().getFileStore().getMediaFile(media.getDocumentId(), media.getId()));
    }

    @Override
    protected void onDownloaded(File file) {
        media.setDownloaded(true);
        // Only the DOWNLOADED field is written back.
        getContext().getEmbeddedMediaStore().updateFields(media, EmbeddedMedia.DOWNLOADED);
    }

    @Override
    protected boolean shouldSkip() {
        // Media already marked downloaded are not fetched again.
        return media.isDownloaded();
    }

    @Override
    public String getDescription() {
        return "mediaId=" + media.getId();
    }
}
