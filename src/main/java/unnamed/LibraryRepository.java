/*
 * Keeps a main-thread snapshot of the library and tells registered listeners when it changes. The
 * snapshot holds category sort specs with reading positions, documents by id, versions grouped per
 * document, read-right notifications and owned versions. loadLibrary reads everything from the
 * cache returned by App.getSdkCache(), builds fresh maps in locals and posts a LibrarySnapshotTask
 * that swaps all of them into the fields on the main looper in one run. Cache, provider and
 * lifecycle callbacks re-read the affected version and document and post a VersionUpdateTask,
 * which replaces the matching entry in versionsByDocument and notifies listeners. Activities
 * implementing VersionNotifier.Listener are wrapped in a bridge and remembered, so the same
 * wrapper can be unregistered later.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;

import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LibraryRepository implements LibraryContract, ContentManager, VersionNotifier {
    /**
     * One spec per cache category, then the uncategorised group when it has documents, then the
     * archive group. loadLibrary always appends the archive spec, so this list is non-empty once
     * any snapshot has been applied. That is what hasCategories, isLoaded and loadIfNeeded test.
     */
    private List<DocumentSortSpec> categories = new ArrayList<>();
    private LongSparseArray<Document> documentsById = new LongSparseArray<>();
    /**
     * Keyed by each notification's document id; when two notifications share a document id, the
     * later one wins.
     */
    private LongSparseArray<ReadRightNotification> readRightNotifications = new LongSparseArray<>();
    /**
     * For each document id, the local versions of that document in cache order, capped at the
     * document's version count. Every document in the snapshot gets an entry, possibly an empty
     * list.
     */
    private LongSparseArray<List<Version>> versionsByDocument = new LongSparseArray<>();
    /**
     * Only the versions with isOwner() from the last load; getVersionList hands out this list
     * itself, not a copy.
     */
    private List<Version> versions = new ArrayList<>();
    private List<LibraryListener> listeners = new ArrayList<>();
    /**
     * Maps each registered activity to its bridge, so removeActivity can unregister that exact
     * wrapper and a second addActivity does not register a second bridge.
     */
    private final Map<Activity, LibraryListener> activityListeners = new HashMap<>();

    /**
     * The three listener fields below are initialised before this constructor body runs, even
     * though they are declared after it, so the registered callbacks are never null.
     */
    public LibraryRepository(ContentRepository cache, DocumentProvider provider) {
        cache.addListener(libraryListener);
        provider.setListener(readRightListener);
        provider.getLifecycle().addListener(deskStateListener);
    }

    /**
     * IDLE reloads the snapshot on whatever thread delivers the event. STARTED reports
     * onLibraryStarted on the main thread. Every other state is ignored.
     */
    private ItemHandler<Lifecycle> deskStateListener =
            lifecycle -> {
                switch (lifecycle.getState()) {
                    case IDLE:
                        loadLibrary();
                        break;
                    case STARTED:
                        postToMain(() -> notifyListenersStarted());
                        break;
                    default:
                        break;
                }
            };


    private ItemHandler<EventData> readRightListener =
            event -> onVersionChanged(event.getVersionId());
    /**
     * Most callbacks follow one pattern: fetch the version by id, fetch its document by the
     * version's document id, then post a VersionUpdateTask so listeners hear about it on the main
     * thread.
     */
    private ContentRepository.ContentListener libraryListener = new VersionCallbackBase() {
        @Override
        public void onVersionError(long versionId, ApiException error) {
            super.onVersionError(versionId, error);
            Version version = App.getSdkCache().getVersion(versionId);
            Document doc = App.getSdkCache().getDocument(version.getDocumentId());
            // Both tasks go to the same main looper in posting order, so listeners see the updated
            // version before the error progress.
            postToMain(new VersionUpdateTask(doc, version));
            postToMain(new VersionProgressTask(doc, version, new ErrorResponse(error)));
        }

        @Override
        public void onVersionChanged(long versionId) {
            Version version = App.getSdkCache().getVersion(versionId);
            Document doc = App.getSdkCache().getDocument(version.getDocumentId());
            postToMain(new VersionUpdateTask(doc, version));
        }

        @Override
        public void onPageLoaded(long documentId, long versionId, int page, int count) {
            Version version = App.getSdkCache().getVersion(versionId);
            // The event comes before the page count is stored, so the count it carries is set.
            version.setPagesDownloaded(page);
            Document doc = App.getSdkCache().getDocument(documentId);
            postToMain(new VersionUpdateTask(doc, version));
        }

        @Override
        public void onPageRequestFailed(long documentId, long versionId, ApiException error) {
        }

        @Override
        public void onDocumentSaved(long documentId, Long versionId) {
            // The document is looked up through the version rather than the documentId argument.
            Version version = App.getSdkCache().getVersion(versionId);
            Document doc = App.getSdkCache().getDocument(version.getDocumentId());
            postToMain(new VersionUpdateTask(doc, version));
        }

        @Override
        public void onCategoryError(Long versionId, ApiException error) {
        }

        @Override
        public void onDocumentDeleted(long versionId) {
            Version version = App.getSdkCache().getVersion(versionId);
            Document doc = App.getSdkCache().getDocument(version.getDocumentId());
            postToMain(new VersionUpdateTask(doc, version));
        }

        @Override
        public void onVersionRemoved(long versionId) {
            Version version = App.getSdkCache().getVersion(versionId);
            Document doc = App.getSdkCache().getDocument(version.getDocumentId());
            postToMain(new VersionUpdateTask(doc, version));
        }

        @Override
        public void onDocumentClosed(long versionId) {
            SdkStorage storage = App.getSdkStorage();
            storage.invalidate();
            Version version = App.getSdkCache().getVersion(versionId);
            Document doc = App.getSdkCache().getDocument(version.getDocumentId());
            postToMain(new VersionUpdateTask(doc, version));
        }

        @Override
        public void onDocumentOpened(long versionId) {
            Version version = App.getSdkCache().getVersion(versionId);
            Document doc = App.getSdkCache().getDocument(version.getDocumentId());
            postToMain(new VersionUpdateTask(doc, version));
        }

        @Override
        public void onDocumentUpdated(long documentId) {
            // No version is involved here, so the task carries null: VersionUpdateTask then skips
            // the list replacement and listeners receive the document with a null version. The
            // latest cover is loaded first.
            Document doc = App.getSdkCache().getDocument(documentId);
            ImageLoader.load(CoverPaths.getLatestCoverPath(doc));
            postToMain(new VersionUpdateTask(doc, null));
        }

        @Override
        public void onSyncFinished() {
            // OnDeskResetTask clears the on-desk flag on every version in the current snapshot,
            // then re-posts updates for these versions from the cache.
            List<Version> pending = App.getSdkCache().getAllVersions();
            postToMain(new OnDeskResetTask(pending));
        }

        @Override
        public void onDataReset() {
            loadLibrary();
        }
    };

    @Override
    public ReadRightNotification getReadRightNotification(ReadingPosition pos) {
        // LongSparseArray.get returns null when no notification is stored for that key.
        return readRightNotifications.get(pos.getPosition());
    }

    @Override
    public Document getDocument(ReadingPosition pos) {
        // Throws NullPointerException when the position's key is not in the current snapshot, for
        // example before the first load has been applied.
        return Objects.requireNonNull(documentsById.get(pos.getPosition()));
    }

    @Override
    public List<Version> getVersions(ReadingPosition pos) {
        // Keeps only the document's versions whose ids are in the position's history, in
        // versionsByDocument order. Example: stored [v1, v2, v3] with history {3, 1} gives [v1,
        // v3].
        List<Version> docVersions = new ArrayList<>();
        for (Version v : Objects.requireNonNull(getVersionsMap().get(pos.getPosition()))) {
            if (pos.getHistory().contains(v.getVersionId())) {
                docVersions.add(v);
            }
        }
        return docVersions;
    }

    @Override
    public boolean hasCategories() {
        return categories.size() > 0;
    }

    @Override
    public List<Version> getVersionList() {
        return versions;
    }

    // last downloaded version; null if requested while another version is still downloading
    public Version findDownloadedVersion(ReadingPosition pos, boolean isExtMode) {
        // Walks the versions in order, remembering the last downloaded one and noting whether any
        // is downloading. Only in ext mode does a download in progress force null. Example: [v1
        // downloaded, v2 downloading, v3 downloaded] gives v3, or null when isExtMode is true.
        Version downloadedVersion = null;
        boolean suppressSuccess = false;
        for (Version v : getVersions(pos)) {
            suppressSuccess |= v.isDownloading();
            if (v.isDownloaded()) {
                downloadedVersion = v;
            }
        }
        if (isExtMode && suppressSuccess) {
            downloadedVersion = null;
        }
        return downloadedVersion;
    }

    @Override
    public List<DocumentSortSpec> getCategories() {
        return categories;
    }

    @Override
    public void addListener(LibraryListener handler) {
        listeners.add(handler);
    }

    @Override
    public void loadIfNeeded() {
        // Loads only while no snapshot has been applied; calls made before the posted snapshot
        // runs still each start a load.
        if (!hasCategories()) {
            loadLibrary();
        }
    }

    @Override
    public void removeListener(LibraryListener handler) {
        listeners.remove(handler);
    }

    @Override
    public void addActivity(Activity activity) {
        // Activities that do not implement the listener interface are ignored. The containsKey
        // check keeps repeated calls from adding duplicate bridges.
        if (activity instanceof VersionNotifier.Listener && !activityListeners.containsKey(activity)) {
            LibraryListener listener = new VersionNotifier.LibraryBridge((VersionNotifier.Listener) activity);
            activityListeners.put(activity, listener);
            addListener(listener);
        }
    }

    @Override
    public void removeActivity(Activity activity) {
        // Removing an activity that was never added finds no bridge and does nothing.
        LibraryListener listener = activityListeners.remove(activity);
        if (listener != null) {
            removeListener(listener);
        }
    }

    @Override
    public boolean isLoaded() {
        return hasCategories();
    }

    /**
     * The sort settings changed: listeners rebuild their lists from the current snapshot.
     */
    public void sort() {
        // Posted rather than called directly, so listeners always run on the main thread and after
        // any snapshot already queued.
        postToMain(this::notifyListenersDone);
    }

    private class VersionProgressTask implements Runnable {
        public VersionProgressTask(Document d, Version v, ErrorResponse progress) {
            version = v;
            document = d;
            this.progress = progress;
        }

        ErrorResponse progress;
        Version version;
        Document document;

        @Override
        public void run() {
            notifyVersionProgress(document, version, progress);
        }
    }

    /**
     * Applies one changed version to the snapshot on the main thread, then notifies listeners.
     */
    private class VersionUpdateTask implements Runnable {
        private Document document;
        private Version version;

        VersionUpdateTask(Document d, Version v) {
            version = v;
            document = d;
        }

        private boolean hasDocument() {
            return document != null;
        }

        @Override
        public void run() {
            // With no document, the task neither updates the list nor notifies anyone.
            if (!hasDocument()) {
                return;
            }
            if (version != null) {
                int index;
                index = -1;
                // Replaces the stored object with the fresh one at the same index, keeping the
                // list order. If the document has no list or the version id is absent, the list is
                // left alone but listeners are still notified.
                List<Version> list = versionsByDocument.get(version.getDocumentId());
                if (list != null) {
                    // The loop variable shadows the field, so the task's new version is read
                    // through this.version.
                    for (Version version : list) {
                        if (version.getVersionId() == this.version.getVersionId()) {
                            index = list.indexOf(version);
                            break;
                        }
                    }
                    if (index >= 0) {
                        list.remove(index);
                        list.add(index, this.version);
                    }
                }
            }
            notifyVersionChanged(document, version);
        }
    }

    /**
     * Carries a complete snapshot built in loadLibrary and swaps all five fields in a single
     * main-thread run before notifying onLibraryDone, so main-thread readers never see a mix of
     * old and new maps.
     */
    private class LibrarySnapshotTask implements Runnable {
        private List<DocumentSortSpec> categories;
        private LongSparseArray<Document> documentsById;
        private LongSparseArray<List<Version>> versionsByDocument;
        private LongSparseArray<ReadRightNotification> readRightNotifications;
        private List<Version> versions;

        LibrarySnapshotTask(List<DocumentSortSpec> categories, LongSparseArray<Document> documentsById, LongSparseArray<List<Version>> versionsByDocument, LongSparseArray<ReadRightNotification> readRightNotifications, List<Version> versions) {
            this.categories = categories;
            this.documentsById = documentsById;
            this.versionsByDocument = versionsByDocument;
            this.readRightNotifications = readRightNotifications;
            this.versions = versions;
        }

        @Override
        public void run() {
            LibraryRepository.this.readRightNotifications = readRightNotifications;
            LibraryRepository.this.documentsById = documentsById;
            LibraryRepository.this.versionsByDocument = versionsByDocument;
            LibraryRepository.this.categories = categories;
            LibraryRepository.this.versions = versions;
            notifyListenersDone();
        }
    }

    /**
     * Concatenates the positions of each document in item order and skips documents without any.
     * Example: docs [A, B, C] where B has none gives A's positions followed by C's.
     */
    private List<ReadingPosition> gatherRefs(List<Document> items,
                                             LongSparseArray<List<ReadingPosition>> byDocRefId) {
        List<ReadingPosition> refs = new ArrayList<>(items.size());
        for (Document doc : items) {
            List<ReadingPosition> refsInCategory =
                    byDocRefId.get(doc.getDocumentId());
            if (refsInCategory == null || refsInCategory.isEmpty()) {
                continue;
            }
            refs.addAll(refsInCategory);
        }
        return refs;
    }

    /**
     * LongSparseArray.put replaces, so a later document with the same id overwrites an earlier
     * one.
     */
    private LongSparseArray<Document> indexDocuments(List<Document> docs) {
        LongSparseArray<Document> docMap = new LongSparseArray<>();
        for (Document document : docs) {
            docMap.put(document.getDocumentId(), document);
        }
        return docMap;
    }

    /**
     * For each document, scans all versions and keeps the matching ones in order, stopping once
     * the list reaches getVersionCount. Example: count 2 with matches [a, b, c] keeps [a, b]. The
     * size check comes after an add, so a count of 0 never stops the scan.
     */
    private LongSparseArray<List<Version>> groupVersionsByDocument(
            List<Document> docs, List<Version> versions) {
        LongSparseArray<List<Version>> result = new LongSparseArray<>();
        for (Document document : docs) {
            List<Version> subList = new ArrayList<>();
            for (Version v: versions) {
                if (v.getDocumentId() != document.getDocumentId()) {
                    continue;
                }
                subList.add(v);
                if (subList.size() == document.getVersionCount()) {
                    break;
                }
            }
            String message = "DocumentId: " + document.getDocumentId() +
                    " versions count: " + subList.size();
            result.put(document.getDocumentId(), subList);
        }
        return result;
    }

    private void notifyVersionChanged(Document document, Version version) {
        for (LibraryListener listener : listeners) {
            listener.onVersionChanged(document, version);
        }
    }

    private void notifyVersionProgress(Document document, Version version, ErrorResponse progress) {
        for (LibraryListener listener : listeners) {
            listener.onVersionProgress(document, version, progress);
        }
    }

    /**
     * Each call wraps the main looper in a new Handler; tasks still run in the order they were
     * posted.
     */
    private void postToMain(Runnable task) {
        new Handler(Looper.getMainLooper())
                .post(task);
    }

    /**
     * Documents passing this test get one ReadingPosition per version; every other document gets a
     * single position covering all its versions.
     */
    private boolean isMultiVersionDocument(Document document) {
        return document.getDocumentType() == 3
                && !document.isSingleCover()
                && !document.isArchive();
    }

    private LongSparseArray<List<ReadingPosition>> buildRefsByDocument(
            List<Document> docs, LongSparseArray<List<Version>> versionsByDoc) {
        LongSparseArray<List<ReadingPosition>> refsByDocRefId = new LongSparseArray<>();
        for (Document document : docs) {
            // Documents missing from the map are treated as having no versions.
            List<Version> versions = versionsByDoc.get(document.getDocumentId(), new ArrayList<>());
            if (isMultiVersionDocument(document)) {
                List<ReadingPosition> result = new ArrayList<>();
                for (Version version : versions) {
                    ArrayList<Long> versionIdList = new ArrayList<>();
                    versionIdList.add(version.getVersionId());
                    // Each VERSION position carries a one-element id list holding just that
                    // version.
                    result.add(new ReadingPosition(document.getDocumentId(), versionIdList, ReadingPosition.ReferenceType.VERSION));
                }
                refsByDocRefId.put(document.getDocumentId(), result);
            } else {
                ArrayList<Long> versionIds = new ArrayList<>();
                for (Version v : versions) {
                    versionIds.add(v.getVersionId());
                }
                ReadingPosition ref = new ReadingPosition(
                        document.getDocumentId(),
                        versionIds,
                        ReadingPosition.ReferenceType.DOCUMENT);
                // Even a document with no versions gets one DOCUMENT position, with an empty id
                // list.
                refsByDocRefId.put(document.getDocumentId(), Collections.singletonList(ref));
            }
        }
        return refsByDocRefId;
    }

    private void notifyListenersDone() {
        for (LibraryListener listener : listeners) {
            listener.onLibraryDone();
        }
    }

    private void notifyListenersStarted() {
        for (LibraryListener listener : listeners) {
            listener.onLibraryStarted();
        }
    }

    /**
     * Returns the live map, which a later snapshot replaces wholesale.
     */
    public LongSparseArray<List<Version>> getVersionsMap() {
        return versionsByDocument;
    }

    public synchronized void refresh() {
        refreshLibrary(false); // non-forced update
    }

    public synchronized void onVersionChanged(long versionId) {
        Version version = App.getSdkCache().getVersion(versionId);
        Document doc = App.getSdkCache().getDocument(version.getDocumentId());
        postToMain(new VersionUpdateTask(doc, version));
    }

    /**
     * Sets the cache's offline mode from the flag and clears its documents; the snapshot here
     * changes only when loadLibrary runs again.
     */
    public synchronized void refreshLibrary(boolean isForcedUpdate) {
        String msg = "update; forced = " + isForcedUpdate;

        App.getSdkCache().setOfflineMode(isForcedUpdate);
        App.getSdkCache().removeAllDocuments();
    }

    /**
     * Builds every part of the next snapshot in locals and publishes it with one posted task; the
     * fields are not touched on the calling thread.
     */
    public void loadLibrary() {
        ContentRepository cache = App.getSdkCache();
        List<ReadRightNotification> notifications = cache.getReadRightNotifications();
        LongSparseArray<ReadRightNotification> notificationMap = new LongSparseArray<>();
        for (ReadRightNotification notification : notifications) {
            notificationMap.put(notification.getDocumentId(), notification);
        }
        List<Document> documents = cache.getDocuments();
        // Documents that are in no category.
        List<Document> root = cache.getDocumentsInCategory(null);
        List<Category> cats = cache.getCategories();
        List<DocumentSortSpec> documentSortSpecs = new ArrayList<>();
        List<Version> versions = App.getSdkCache().getLocalVersions();
        // Versions are grouped first because buildRefsByDocument needs the per-document lists.
        LongSparseArray<List<Version>> versionsByDocument = groupVersionsByDocument(documents, versions);
        LongSparseArray<Document> documentMap = indexDocuments(documents);
        LongSparseArray<List<ReadingPosition>> refsByDocRefId = buildRefsByDocument(documents, versionsByDocument);

        for (Category c : cats) {
            List<Document> items = App.getSdkCache().getDocumentsInCategory(c.getId());
            List<ReadingPosition> refs = gatherRefs(items, refsByDocRefId);
            documentSortSpecs.add(new DocumentSortSpec(c, refs));
        }
        // The uncategorised group is added only when such documents exist. Its title depends on
        // whether they are all the documents: 5 of 5 uses title_once_uploaded, 3 of 5 uses
        // title_other_docs.
        if (root.size() > 0) {
            List<ReadingPosition> refs = gatherRefs(root, refsByDocRefId);
            int title;
            if (root.size() == documents.size()) {
                title = R.string.title_once_uploaded;
            } else {
                title = R.string.title_other_docs;
            }

            documentSortSpecs.add(new DocumentSortSpec(title, -12345, refs));
        }
        // The archive group is always added, even when it is empty.
        List<Document> archive = new ArrayList<>();
        for (Document doc : documents) {
            if (doc.isArchive()) {
                archive.add(doc);
            }
        }
        List<ReadingPosition> archiveRefs = gatherRefs(archive, refsByDocRefId);
        documentSortSpecs.add(new DocumentSortSpec(R.string.title_archive, -23451, archiveRefs));
        List<Version> customLibraryVersions = new ArrayList<>();
        for (Version v: versions) {
            if (v.isOwner()) {
               customLibraryVersions.add(v);
            }
        }
        postToMain(new LibrarySnapshotTask(documentSortSpecs, documentMap, versionsByDocument, notificationMap, customLibraryVersions));
    }

    /**
     * Runs on the main thread against the current snapshot. Its updates are queued after it
     * finishes, so every cleared version is reported before the versions passed in.
     */
    public class OnDeskResetTask implements Runnable {
        OnDeskResetTask(List<Version> versions) {
            this.versions = versions;
        }

        List<Version> versions;

        @Override
        public void run() {
            for (int idx = 0; idx < documentsById.size(); idx++) {
                long docId = documentsById.keyAt(idx);
                Document doc = documentsById.get(docId);
                // Throws if a document has no versions entry. Snapshots from loadLibrary give
                // every document one, possibly empty.
                List<Version> versions = Objects.requireNonNull(versionsByDocument.get(docId));
                for (int vidx = 0; vidx < versions.size(); vidx++) {
                    Version version = versions.get(vidx);
                    version.setOnDesk(false);
                    postToMain(new VersionUpdateTask(doc, version));
                }
            }
            for (Version version : versions) {
                // A version whose document is not in the snapshot yields a null document, and its
                // VersionUpdateTask does nothing.
                Document doc = documentsById.get(version.getDocumentId());
                postToMain(new VersionUpdateTask(doc, version));
            }
        }
    }
}
