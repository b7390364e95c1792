package unnamed;

import com.cyvotra.mylbw.model.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Removes from the library the documents and versions that the last library sync
 * ({@link DocumentSyncTask}) marked as no longer in the reader's read rights: their rows, page
 * positions, version infos, media links, category links and read-right notifications. Their files
 * are deleted by {@link RemoveDocumentsFollowUpTask}. Nothing else is touched, so running this
 * after every sync leaves the library as the server lists it.
 * <p>
 * A version that a running task (download, clean-up, cover) works on stays marked and is removed
 * by a later run.
 */
public class RemoveDocumentsTask extends ManagedFileTask {

    /**
     * Marks are kept as comma-separated ids in the properties, so they survive until a run deletes
     * them. For example, "4,17".
     */
    private static final String REMOVED_DOCUMENTS = "library.removed.documents";
    private static final String REMOVED_VERSIONS = "library.removed.versions";
    /**
     * One lock guards both keys, so mark replaces both lists together and unmark's
     * read-modify-write cannot interleave with a mark.
     */
    private static final Object MARKS_LOCK = new Object();

    public RemoveDocumentsTask(ApiContext context) {
        super(context, TaskType.LOCAL);
    }

    /**
     * Replaces the marks of documents and versions to remove.
     */
    static void mark(ApiContext context, Collection<Long> documentIds, Collection<Long> versionIds) {
        // An empty collection clears that list; the next run then skips if both lists are empty.
        synchronized (MARKS_LOCK) {
            context.getProperties().putString(REMOVED_DOCUMENTS, join(documentIds));
            context.getProperties().putString(REMOVED_VERSIONS, join(versionIds));
        }
    }

    private static Set<Long> marked(ApiContext context, String key) {
        synchronized (MARKS_LOCK) {
            return split(context.getProperties().getString(key));
        }
    }

    private static void unmark(ApiContext context, String key, Collection<Long> ids) {
        synchronized (MARKS_LOCK) {
            // Marks are re-read under the lock, so ids marked since the run started are kept.
            Set<Long> marks = split(context.getProperties().getString(key));
            marks.removeAll(ids);
            context.getProperties().putString(key, join(marks));
        }
    }

    /**
     * For example, [4, 17] gives "4,17" and an empty collection gives "".
     */
    private static String join(Collection<Long> ids) {
        StringBuilder text = new StringBuilder();
        for (Long id : ids) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(id);
        }
        return text.toString();
    }

    /**
     * Null, "" and blank pieces give no ids. Order is kept and duplicates are dropped. A piece
     * that is not a number throws NumberFormatException.
     */
    private static Set<Long> split(String text) {
        Set<Long> ids = new LinkedHashSet<>();
        if (text != null) {
            for (String id : text.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        return ids;
    }

    /**
     * Deletes the rows of one version and what hangs on it; its pages and media stay until no
     * version uses them.
     */
    static void deleteVersionRows(ApiContext context, long versionId) {
        // Rows that hang on the version are deleted before the version row itself.
        context.getPagePositionStore().removePages(versionId);
        context.getVersionInfoRepository().deleteById(versionId);
        context.getEmbeddedMediaStore().deleteById(versionId);
        context.getVersionRepository().deleteById(versionId);
    }

    /**
     * Deletes the rows of one document with its versions, category links and read-right
     * notification.
     */
    static void deleteDocumentRows(ApiContext context, long documentId) {
        for (Long versionId : context.getVersionRepository().getIdsByDocument(documentId)) {
            deleteVersionRows(context, versionId);
        }
        CategoryDao categories = context.getCategoryDao();
        // The document's own categories are not looked up, so it is unlinked from every category
        // with one call per category.
        for (Category category : categories.getAllCategories()) {
            categories.unlinkCategory(category.getId(), documentId);
        }
        context.getNotificationRepository().deleteById(documentId);
        context.getDocumentRepository().deleteByIds(Collections.singletonList(documentId));
    }

    /**
     * @return the versions that running tasks work on
     */
    static Set<Long> getBusyVersions(ApiContext context) {
        Set<Long> busy = new LinkedHashSet<>();
        // Only tasks whose "versionId" attribute is a Long count as busy.
        for (CacheStore task : context.getEntityStore().findAll(CacheStore.class)) {
            Object versionId = task.getAttribute("versionId");
            if (versionId instanceof Long) {
                busy.add((Long) versionId);
            }
        }
        return busy;
    }

    @Override
    protected boolean shouldSkip() {
        return marked(getContext(), REMOVED_DOCUMENTS).isEmpty() && marked(getContext(), REMOVED_VERSIONS).isEmpty();
    }

    @Override
    protected void doRun() {
        VersionRepository versions = getContext().getVersionRepository();
        // Busy versions are gathered once per run; a task that starts after this point is not
        // seen.
        Set<Long> busy = getBusyVersions(getContext());
        List<Long> removedVersions = new ArrayList<>();
        for (Long versionId : marked(getContext(), REMOVED_VERSIONS)) {
            if (!busy.contains(versionId)) {
                deleteVersionRows(getContext(), versionId);
                removedVersions.add(versionId);
            }
        }
        List<Long> removedDocuments = new ArrayList<>();
        for (Long documentId : marked(getContext(), REMOVED_DOCUMENTS)) {
            boolean inUse = false;
            for (Long versionId : versions.getIdsByDocument(documentId)) {
                // A single busy version keeps the whole document and all its versions for a later
                // run.
                inUse |= busy.contains(versionId);
            }
            if (!inUse) {
                deleteDocumentRows(getContext(), documentId);
                removedDocuments.add(documentId);
            }
        }
        // Only the ids deleted here are unmarked, so busy ones stay marked for a later run.
        unmark(getContext(), REMOVED_VERSIONS, removedVersions);
        unmark(getContext(), REMOVED_DOCUMENTS, removedDocuments);
        log.notice("removed documents {}, versions {}", removedDocuments, removedVersions);
        // Listeners hear of a reset only when something was deleted.
        if (!removedDocuments.isEmpty() || !removedVersions.isEmpty()) {
            getContext().getContentListener().onDataReset();
        }
    }
}
