/*
 * Moves annotations from the nearest earlier downloaded version of a document to the given
 * version, then pushes pending changes to the server, as two tasks run in sequence. shouldSkip
 * first requires a server URL and sync to be enabled, then calls hasNoEarlierDownloadedVersion.
 * That call also records previousVersionId for createTaskList, so shouldSkip must run before the
 * task list is built.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

public class VersionTransferTask extends SequentialTaskRunner {
    private final long versionId;
    private long previousVersionId;

    public VersionTransferTask(final ApiContext context,
                               final long versionId) {
        super(context);
        setAttribute("conflict-class", "sync-trnasfer-annotations");
        this.versionId = versionId;
        setAttribute("versionId", versionId);
    }

    private boolean hasNoEarlierDownloadedVersion() {
        final VersionRepository store =
                getContext().getVersionRepository();
        final Version current = store.findById(versionId);
        // Returns before previousVersionId is touched, so it keeps its earlier value.
        if (current == null || !current.isDownloaded()) {
            return true;
        }
        final List<Version> versions = store.getByDocument(current.getDocumentId());
        // Picks the largest downloaded version id below the current one. For example, current 30
        // with downloaded versions 10, 20 and 40 gives 20; if no version is below the current one,
        // the value stays -1, which means skip.
        previousVersionId = -1;
        for (final Version version : versions) {
            final Long versionId = version.getVersionId();
            if (version.isDownloaded() && versionId < this.versionId && versionId > previousVersionId) {
                previousVersionId = versionId;
            }
        }
        return previousVersionId < 0;
    }

    @Override
    protected boolean shouldSkip() {
        final ReaderService service = getContext().getReaderService();
        if (service.getServerUrl() == null || !service.isSyncEnabled()) {
            return true;
        }
        return hasNoEarlierDownloadedVersion();
    }

    @Override
    protected List<CacheStore> createTaskList() {
        final List<CacheStore> result = new ArrayList<CacheStore>();
        result.add(new AnnotationTransferRequest(getContext(), previousVersionId, versionId));
        result.add(new AbstractTask() {
            @Override
            protected void doRun() {
                VersionTransferTask.this.getContext().getReaderService().flushPendingChanges();
            }
        });
        return result;
    }

}
