package unnamed;

import com.cyvotra.mylbw.model.EmbeddedMedia;
import com.cyvotra.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * The media step of the library sync: fetches the embedded media (images, audio, video) of the
 * downloaded versions that are not on the device yet, for example after a download was cut off.
 * A media that fails is fetched again at the next sync; the sync goes on.
 */
public class MediaSyncTask extends SequentialTaskRunner {

    private static final int PARALLEL_DOWNLOADS = 3;

    public MediaSyncTask(ApiContext context) {
        super(context);
        // At most three media downloads run at once.
        limitConcurrency(PARALLEL_DOWNLOADS);
    }

    @Override
    protected boolean shouldSkip() {
        // The whole step is skipped while the embedded-media feature is off.
        return !getContext().getFeatures().isEnabled(FeatureFlag2.EMBEDDED_MEDIA);
    }

    @Override
    protected List<CacheStore> createTaskList() {
        VersionRepository versions = getContext().getVersionRepository();
        List<CacheStore> tasks = new ArrayList<>();
        for (EmbeddedMedia media : getContext().getEmbeddedMediaStore().getAll()) {
            // Media already on the device get no task, so only missing ones are fetched again.
            if (media.isDownloaded()) {
                continue;
            }
            // the media is fetched with the rights of a downloaded version of its document
            for (Version version : versions.getByDocument(media.getDocumentId())) {
                if (version.isDownloaded()) {
                    // A version the user owns is never fetched as trial, even if it is a trial
                    // reading.
                    boolean trial = version.isTrialReading() && !version.isOwner();
                    tasks.add(new EmbeddedMediaItemDownloadTask(getContext(), version.getVersionId(), trial, media));
                    // One task per media, using the first downloaded version; a media whose
                    // document has no downloaded version gets no task at this sync.
                    break;
                }
            }
        }
        return tasks;
    }

    @Override
    protected void reportError(ApiException e) {
        // Only logged, not rethrown, so one failed media does not stop the sync.
        log.warn("embedded media not synced: {}", e, e.getMessage());
    }
}
