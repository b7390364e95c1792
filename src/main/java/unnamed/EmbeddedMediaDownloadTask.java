/*
 * Runs the embedded-media downloads for one version as a series of child tasks. The runner calls
 * nextTask for work, and nextTask drains the paged source until it finds an item not yet
 * downloaded. It returns one EmbeddedMediaItemDownloadTask for that item, or null once the source
 * is exhausted. The whole task is skipped when the EMBEDDED_MEDIA feature is off.
 */
package unnamed;

import com.cyvotra.mylbw.model.EmbeddedMedia;

public class EmbeddedMediaDownloadTask extends SequentialTaskRunner {

    private final ApiContext session;
    private final PagedSource<EmbeddedMedia> mediaQueue;
    private long versionId;
    private final boolean forceRedownload;

    private static int retryLimit = 3;

    public EmbeddedMediaDownloadTask(ApiContext session, long versionId, boolean forceRedownload,
                                     PagedSource<EmbeddedMedia> mediaQueue) {
        super(session);
        this.session = session;
        this.versionId = versionId;
        this.mediaQueue = mediaQueue;
        this.forceRedownload = forceRedownload;
        // retryLimit, which is 3, is what gets passed as the concurrency limit.
        limitConcurrency(retryLimit);
    }

    @Override
    protected void onConfigure() {

    }

    @Override
    protected CacheStore nextTask() {
        EmbeddedMedia media;
        // Items that are already downloaded are consumed and skipped inside this loop, so one call
        // can move the source past several items.
        while((media = mediaQueue.getNext()) != null) {
            if (!media.isDownloaded()) {
                return new EmbeddedMediaItemDownloadTask(session, versionId, forceRedownload, media);
            }
        }
        return null;
    }

    @Override
    protected boolean shouldSkip() {
        return !getContext().getFeatures().isEnabled(FeatureFlag2.EMBEDDED_MEDIA);
    }

    @Override
    public String getDescription() {
        return "versionId=" + versionId;
    }
}
