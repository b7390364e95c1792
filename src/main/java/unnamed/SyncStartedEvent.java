package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Started at the end of each library sync ({@link SyncIdleTask}) and run apart from it: loads the
 * covers of the versions the sync added or changed ({@link CoverDownloadTask}), then gives each
 * document whose cover is due the cover of its newest version. Listeners hear
 * {@code onDocumentUpdated} for every document whose covers changed. A cover that fails is loaded
 * again after the next sync; "no.picture" means the version has none and it is not asked again.
 */
public class SyncStartedEvent extends SequentialTaskRunner implements CoverService.CoverCallback {

    /**
     * Runs nothing by itself; the task list is built when the runner asks for it.
     */
    public SyncStartedEvent(ApiContext context) {
        super(context);
    }

    @Override
    protected List<CacheStore> createTaskList() {
        // One download task per pending version, then one step for the documents.
        List<CacheStore> tasks = new ArrayList<>();
        VersionRepository versions = getContext().getVersionRepository();
        // The pending list may hold versions that were removed or already served since it was
        // read, so each one is looked up and checked again.
        for (Long versionId : versions.getCoverPendingIds()) {
            Version version = versions.findById(versionId);
            if (version != null && version.isNeedUpdateCover()) {
                tasks.add(new CoverDownloadTask(getContext(), this, versionId));
            }
        }
        // Added last, after every download task, so documents take covers that were loaded in this
        // same run.
        tasks.add(new AbstractTask() {
            @Override
            protected void doRun() {
                updateDocumentCovers();
            }
        });
        return tasks;
    }

    @Override
    public void onCoverLoaded(long documentId, long versionId) {
        // Only the document is reported here; the version's own flags are not touched.
        getContext().getContentListener().onDocumentUpdated(documentId);
    }

    @Override
    public void onCoverFailed(long documentId, long versionId, ApiException e) {
        // Only "no.picture" clears the flag. Any other failure leaves it set, so the cover is
        // asked for again after the next sync.
        if ("no.picture".equals(e.getMessage())) {
            Version version = getContext().getVersionRepository().findById(versionId);
            if (version != null) {
                version.setNeedUpdateCover(false);
                getContext().getVersionRepository().updateFields(version, Version.NEED_UPDATE_COVER);
            }
        }
    }

    /**
     * Copies the cover of the newest version to the document for each document whose cover is
     * due; a document whose newest version has no cover yet keeps waiting.
     */
    private void updateDocumentCovers() {
        DocumentRepository documents = getContext().getDocumentRepository();
        VersionRepository versions = getContext().getVersionRepository();
        FileStore files = getContext().getFileStore();
        for (Long documentId : documents.findIdsNeedingCoverUpdate()) {
            Document document = documents.findById(documentId);
            // The newest version is the one with the highest version id; list order does not
            // matter.
            Version newest = null;
            for (Version version : versions.getByDocument(documentId)) {
                if (newest == null || version.getVersionId() > newest.getVersionId()) {
                    newest = version;
                }
            }
            // A newest version whose cover is still due makes the document wait, so it never gets
            // an older cover.
            if (document == null || newest == null || newest.isNeedUpdateCover()) {
                continue;
            }
            File cover = files.getCoverFile(documentId, newest.getVersionId());
            // When the newest version has no cover file, the flag is still cleared and the
            // document keeps its old cover state.
            if (newest.isCoverDownloaded() && cover.exists()) {
                try (InputStream in = new FileInputStream(cover)) {
                    FileUtils.copy(in, files.getCoverFile(documentId));
                } catch (IOException e) {
                    log.warn("cover of document {} not copied", e, documentId);
                    // The document's flag stays set, so the copy is tried again on the next run.
                    continue;
                }
                document.setCoverDownloaded(true);
            }
            document.setNeedUpdateCover(false);
            // Both fields are written even when only the flag changed.
            documents.updateFields(document, Document.COVER_DOWNLOADED, Document.NEED_UPDATE_COVER);
            getContext().getContentListener().onDocumentUpdated(documentId);
        }
    }

    @Override
    protected void reportError(ApiException e) {
        log.warn("covers not synced: {}", e, e.getMessage());
    }
}
