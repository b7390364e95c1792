package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows {@link RemoveDocumentsTask}: deletes the files of documents and versions that are no
 * longer in the library (their directories with covers, data, indexes, pages and media) and the
 * pages and media that no version uses any more, with their rows (not while a version is being
 * downloaded). It waits for a running {@link RemoveDocumentsTask} and works from what the
 * database then holds, so it also catches up on earlier removals.
 */
public class RemoveDocumentsFollowUpTask extends ManagedFileTask {

    public RemoveDocumentsFollowUpTask(ApiContext context) {
        super(context, TaskType.LOCAL);
    }

    /**
     * Deletes the directory of the document (covers, version data, indexes, pages, media) and the
     * unpacked search indexes of its versions.
     */
    static void deleteDocumentFiles(ApiContext context, long documentId, List<Long> versionIds) {
        FileStore files = context.getFileStore();
        // Both index copies of each version go before the document directory.
        for (Long versionId : versionIds) {
            deleteDirectory(files.getIndexDir(versionId, false));
            deleteDirectory(files.getIndexDir(versionId, true));
        }
        deleteDirectory(new File(files.getDocumentsDir(), String.valueOf(documentId)));
    }

    private static void deleteDirectory(File dir) {
        // Failures are only logged, so one directory that cannot be deleted does not stop the
        // rest.
        try {
            if (dir.exists()) {
                FileUtils.deleteDirectory(dir);
            }
        } catch (IOException e) {
            Logger2.warn("fail to delete {}: {}", dir, e.getMessage());
        }
    }

    /**
     * Null for names that are not numbers, so such files and directories are left alone.
     */
    private static Long parseId(String name) {
        try {
            return Long.valueOf(name);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void doRun() {
        // submitted together with RemoveDocumentsTask: its removals come first
        EntityStore tasks = getContext().getEntityStore();
        for (RemoveDocumentsTask removal : tasks.findAll(RemoveDocumentsTask.class)) {
            try {
                tasks.awaitCompletion(removal);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and nothing is deleted.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Read only after the removals finished, so the sets reflect them.
        Set<Long> documents = new HashSet<>(getContext().getDocumentRepository().findAllIds());
        Set<Long> versions = new HashSet<>(getContext().getVersionRepository().getAllIds());
        PageRepository pages = getContext().getPageRepository();
        EmbeddedMediaStore media = getContext().getEmbeddedMediaStore();
        // pages without a page position belong to no version any more; a running download may
        // be storing pages and media, so they are left for a later run then
        boolean downloading = !getContext().getEntityStore().findAll(VersionOpenTask.class).isEmpty();
        if (!downloading) {
            pages.deleteUnusedPages();
        }

        File[] documentDirs = cacheDir.getDocumentsDir().listFiles();
        // listFiles gives null for a missing or unreadable directory; that counts as empty.
        for (File documentDir : documentDirs != null ? documentDirs : new File[0]) {
            Long documentId = parseId(documentDir.getName());
            // Non-numeric names and plain files are kept.
            if (documentId == null || !documentDir.isDirectory()) {
                continue;
            }
            if (!documents.contains(documentId)) {
                deleteDirectory(documentDir);
                continue;
            }
            File[] children = documentDir.listFiles();
            for (File child : children != null ? children : new File[0]) {
                Long versionId = parseId(child.getName());
                // Only numeric directories of versions no longer in the database go; other files
                // in the document directory stay.
                if (versionId != null && child.isDirectory() && !versions.contains(versionId)) {
                    deleteDirectory(child);
                }
            }
            if (downloading) {
                continue;
            }
            Set<Long> usedPages = new HashSet<>(pages.getPageIds(documentId));
            // The page directory is the parent of the page-0 file, whose files are named by page
            // id, e.g. "42.bin" for page 42.
            File[] pageFiles = cacheDir.getPageFile(documentId, 0).getParentFile().listFiles();
            for (File pageFile : pageFiles != null ? pageFiles : new File[0]) {
                Long pageId = parseId(pageFile.getName().replace(".bin", ""));
                if (pageId != null && !usedPages.contains(pageId)) {
                    FileUtils.delete(pageFile);
                }
            }
            // media that no version links to
            for (Long mediaId : media.getIdsByParent(documentId)) {
                FileUtils.delete(cacheDir.getMediaFile(documentId, mediaId));
            }
        }
        if (!downloading) {
            media.deleteAll();
        }

        // unpacked search indexes are named by version id, "-reader" for the reader's copy
        File[] indexDirs = cacheDir.getIndexDir(0, false).getParentFile().listFiles();
        for (File indexDir : indexDirs != null ? indexDirs : new File[0]) {
            // "12" and "12-reader" both map to version 12, so both copies are removed together.
            Long versionId = parseId(indexDir.getName().replace("-reader", ""));
            if (versionId != null && !versions.contains(versionId)) {
                deleteDirectory(indexDir);
            }
        }
    }
}
