package unnamed;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * With a document id: deletes that document from the library with its versions and all their
 * files; running downloads of its versions are stopped first. The next library sync lists it
 * again while the reader has rights to it. Without one
 * ({@link ContentRepository#deleteTemporaryFiles()}): deletes the temporary files left behind,
 * those not written to for an hour (running tasks keep theirs fresh and delete them when they
 * end).
 */
public class DeleteDocumentsTask extends ManagedFileTask {

    /**
     * Files written within this hour are taken to belong to a running task.
     */
    private static final long TEMP_FILE_AGE = TimeUnit.HOURS.toMillis(1);

    private final Long documentId;

    public DeleteDocumentsTask(ApiContext context) {
        this(context, null);
    }

    public DeleteDocumentsTask(ApiContext context, Long documentId) {
        super(context, TaskType.LOCAL);
        this.documentId = documentId;
        // Null marks the temporary-file cleanup.
        setAttribute("documentId", documentId);
    }

    @Override
    protected void doRun() {
        if (documentId == null) {
            deleteTemporaryFiles();
        } else {
            deleteDocument(documentId);
        }
    }

    private void deleteTemporaryFiles() {
        // listFiles gives null for a missing or unreadable directory, which counts as empty.
        File[] files = cacheDir.getTempDir().listFiles();
        // Files last written more than 3 600 000 ms before now are deleted.
        long before = System.currentTimeMillis() - TEMP_FILE_AGE;
        for (File file : files != null ? files : new File[0]) {
            if (file.lastModified() < before) {
                FileUtils.delete(file);
            }
        }
    }

    private void deleteDocument(long documentId) {
        List<Long> versionIds = getContext().getVersionRepository().getIdsByDocument(documentId);
        EntityStore tasks = getContext().getEntityStore();
        // Downloads of the document's versions go first, so none keeps writing files that are
        // about to be deleted.
        for (VersionOpenTask download : tasks.findAll(VersionOpenTask.class)) {
            if (versionIds.contains(download.getVersionId())) {
                tasks.delete(download);
            }
        }
        // Rows go before files. The version ids were read above, while the rows still existed.
        RemoveDocumentsTask.deleteDocumentRows(getContext(), documentId);
        RemoveDocumentsFollowUpTask.deleteDocumentFiles(getContext(), documentId, versionIds);
        // the next library sync applies the server's list in full again, so a document the reader
        // still has rights to comes back (without its files)
        getContext().getProperties().putString(DocumentSyncTask.RESPONSE_KEY, "");
        // Listeners reload everything, since the library changed under them.
        getContext().getContentListener().onDataReset();
    }

    @Override
    public String getDescription() {
        return documentId == null ? "temporary files" : "documentId=" + documentId;
    }
}
