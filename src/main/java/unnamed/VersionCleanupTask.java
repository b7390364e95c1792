/*
 * Local task that removes a downloaded version's data and marks the version NOT_DOWNLOADED. doRun
 * first resolves documentId from the version row, because every file path below is built from it,
 * and runs the cleanup steps only when that row exists. The steps clear page positions, page and
 * media files, embedded media rows, version info, the downloaded page count, the index archive and
 * the data file. statusHolder shows CLEANUP_DATA while the task runs and NOT_RUNNING once it
 * finishes.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.util.List;

public class VersionCleanupTask extends ManagedFileTask {

    /**
     * Not final because it is known only after doRun loads the version; every helper reads it, so
     * they run only after it is set.
     */
    private long documentId;
    private final long versionId;

    private final PageRepository pageRepository;
    private final VersionRepository versionRepository;
    private final PagePositionStore annotationRepository;
    private final EmbeddedMediaStore wordRepository;
    private final FileStore fileRepository;
    private final ResourceInstance statusHolder;

    public VersionCleanupTask(ApiContext context, long versionId) {
        super(context, TaskType.LOCAL);
        log.notice("cleanup version id={}", versionId);
        this.versionId = versionId;
        pageRepository = getContext().getPageRepository();
        versionRepository = getContext().getVersionRepository();
        annotationRepository = getContext().getPagePositionStore();
        wordRepository = getContext().getEmbeddedMediaStore();
        fileRepository = getContext().getFileStore();
        setAttribute("versionId", versionId);
        statusHolder = context.getResources().getDownload(versionId);
    }

    /**
     * Removes page positions for this version, then deletes the getPageFile file of every page id
     * found under the whole document.
     */
    private void cleanupAnnotations() {
        annotationRepository.removePages(versionId);
        List<Long> pageIds = pageRepository.getPageIds(documentId);
        for (Long i : pageIds) {
            deleteAnnotationFile(i);
        }

    }

    private void deletePageFile(Long i) {
        FileUtils.delete(fileRepository.getMediaFile(documentId, i));
    }

    private void deleteAnnotationFile(Long i) {
        FileUtils.delete(fileRepository.getPageFile(documentId, i));
    }

    /**
     * Deletes the data file kept for this document and version.
     */
    private void closeResources() {
        FileUtils.delete(fileRepository.getDataFile(documentId, versionId));
    }

    /**
     * The embedded media store is cleared entirely, and the version row is read before being saved
     * back with a downloaded page count of 0.
     */
    private void deleteTempFiles() {
        pageRepository.deleteUnusedPages();
        wordRepository.deleteAll();
        DataStore dataStore = getContext().getVersionInfoRepository();
        Version version = versionRepository.findById(versionId);
        version.setPagesDownloaded(0);
        dataStore.deleteById(versionId);
        versionRepository.save(version);
        FileUtils.delete(fileRepository.getIndexArchive(documentId, versionId));
    }

    /**
     * Removes this version's embedded media row, then deletes the media file of every id the store
     * lists under the document.
     */
    private void cleanupPages() {
        wordRepository.deleteById(versionId);
        List<Long> pageIds = wordRepository.getIdsByParent(documentId);
        for (Long i : pageIds) {
            deletePageFile(i);
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        statusHolder.setState(EventData.State.NOT_RUNNING);
    }

    @Override
    protected void doRun() {
        // Set before the version lookup so the status shows cleanup even when no row is found.
        statusHolder.setState(EventData.State.CLEANUP_DATA);
        Version version = versionRepository.findById(versionId);
        if (version != null) {
            documentId = version.getDocumentId();
            cleanupAnnotations();
            cleanupPages();
            deleteTempFiles();
            closeResources();
        }
        // Runs even when the version row is missing, so the state is always reset and the event
        // that the version's data is gone still fires.
        versionRepository.setState(versionId, Version.VersionState.NOT_DOWNLOADED);
        getContext().getContentListener().onVersionRemoved(versionId);
    }
}
