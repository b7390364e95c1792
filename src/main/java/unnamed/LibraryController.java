/*
 * Facade over the library's local stores. Categories, documents, versions, pages, media and
 * read-right notifications are read straight from repositories, while work that needs the server
 * or the file system is queued as tasks through submitRequest. Custom category edits go through
 * refreshLibrary, which flags the category store, signals a data reset and queues a full sync.
 * Downloads follow the version state: startDownload and resumeDownload raise it to
 * DOWNLOAD_REQUESTED and queue a VersionOpenTask, while removeDownload and close mark versions
 * CLEANUP_REQUESTED and queue a CleanupTask. loadPageData decrypts a stored page file, unpacks its
 * archive and fills a PageData.
 */
package unnamed;

import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.EmbeddedMedia;
import com.cyvotra.mylbw.model.Page;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.PagePosition;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.VersionInfo;
import com.cyvotra.mylbw.model.docinfo.SimplePageInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LibraryController extends BaseService implements SdkCache {
    /**
     * Listener for content events of the download manager
     */
    private final ContentRepository.ContentListener eventListener = new VersionCallbackBase() {
        // Reacts to version errors, category changes and finished syncs. The constructor registers
        // it through addListener.
        private boolean isAccessDenied(ApiException e) {
            HttpStatusException webException = HashUtil.findCause(e, HttpStatusException.class);
            // Only status codes 401, 403 and 405 on the HttpStatusException that
            // HashUtil.findCause returns for e count as denied. Other codes, or no such exception,
            // give false.
            return webException != null && (webException.getStatusCode() == 401 || webException.getStatusCode() == 403 || webException.getStatusCode() == 405);
        }

        @Override
        public void onVersionError(long versionId, ApiException e) {
            // access is denied either by the error message or by the HTTP status
            if ("access.denied".equals(e.getMessage()) || isAccessDenied(e)) {
                // The denied version is marked for cleanup first. A queued task then reports a
                // completed sync to the session's content listener.
                removeDownload(versionId);
                submitRequest(new RepeatingTask() {
                    @Override
                    protected void execute() {
                        LibraryController.this.getSession().getContentListener().onSyncCompleted();
                    }
                });
            }
        }

        @Override
        public void onCategoryChanged(long categoryId) {
            // The category id is passed on as the id for removeDownload, which marks that version
            // for cleanup.
            removeDownload(categoryId);
        }

        @Override
        public void onSyncCompleted() {
            // Forcing the override makes settings.isExpired() true until the lifecycle next
            // reaches STARTED, which clears it.
            settings.setExpiredOverride(true);
        }
    };

    /**
     * Listener registered at the reader manager
     */
    private final ReaderService.ReaderCallback sessionListener = new ConnectionListenerAdapter() {
        @Override
        public void onFinish() {
            categoryRepository.setCustomTimestamp(0);
        }
    };

    private final GlobalSettings settings;
    private final DocumentRepository documentRepository;
    private final VersionRepository versionRepository;
    private final VersionInfoRepository versionInfoRepository;
    private final EmbeddedMediaStore mediaRepository;
    private final CategoryDao categoryRepository;
    private final PagePositionStore pagePositionRepository;
    private final PageRepository pageRepository;
    private final FileStore fileStore;
    private final ListenerBroadcaster downloadManager;
    private final ReadRightNotificationListener notificationRepository;

    /**
     * Flags the category store, notifies listeners about the category change and sends the
     * categories to the server
     */
    private void refreshLibrary() {
        categoryRepository.setCustomChanged(true);
        // Listeners hear about the reset before the sync task is queued.
        downloadManager.onDataReset();
        submitRequest(new FullSyncTask(getSession(), false));
    }

    /**
     * All stores are taken from the given context. addListener forwards to downloadManager, so
     * eventListener can only be subscribed after downloadManager has been assigned; earlier it
     * would throw NullPointerException.
     */
    public LibraryController(ApiContext memory) {
        super(memory);
        this.settings = memory.getResources().getLifecycle();
        this.documentRepository = memory.getDocumentRepository();
        this.versionRepository = memory.getVersionRepository();
        this.versionInfoRepository = memory.getVersionInfoRepository();
        this.mediaRepository = memory.getEmbeddedMediaStore();
        this.categoryRepository = memory.getCategoryDao();
        this.pagePositionRepository = memory.getPagePositionStore();
        this.pageRepository = memory.getPageRepository();
        this.fileStore = memory.getFileStore();
        this.downloadManager = memory.getContentListener();
        this.notificationRepository = memory.getNotificationRepository();
        // subscribe to content events
        addListener(eventListener);
        getSession().getReaderListeners().addListener(sessionListener);
    }

    @Override
    public List<Category> getCategories() {
        return categoryRepository.getAll();
    }

    @Override
    public void deleteCategory(Category category) {
        // Non-custom categories are ignored without error. The same check guards rename, assign
        // and unassign, so none of them touches other categories or triggers a sync.
        if (category.isCustom()) {
            categoryRepository.deleteById(category.getId());
            refreshLibrary();
        }
    }

    @Override
    public void renameCategory(Category category, String name) {
        if (category.isCustom()) {
            // The passed Category object is changed in place before it is saved.
            category.setName(name);
            categoryRepository.save(category);
            refreshLibrary();
        }
    }

    @Override
    public void assignCategory(Category category, long docId) {
        if (category.isCustom()) {
            categoryRepository.linkCategory(category.getId(), docId);
            refreshLibrary();
        }
    }

    @Override
    public void unassignCategory(Category category, long docId) {
        if (category.isCustom()) {
            categoryRepository.unlinkCategory(category.getId(), docId);
            refreshLibrary();
        }
    }

    @Override
    public Category createCategory(String name) {
        Category cat = null;
        // A null or empty name returns null without touching the store. A refresh follows only
        // when the store returns a custom category.
        if (name!=null && name.length()>0) {
            cat = categoryRepository.createCustomCategory(name);
            if (cat != null && cat.isCustom()) {
                refreshLibrary();
            }
        }
        return cat;
    }

    @Override
    public List<Document> getDocuments() {
        return documentRepository.getAll();
    }

    @Override
    public List<Document> getDocumentsInCategory(Long categoryId) {
        // A null category id selects the documents that have no category.
        return categoryId!=null?documentRepository.findByCategory(categoryId):documentRepository.findUncategorized();
    }

    @Override
    public void deleteDocument(Long docId) {
        submitRequest(new DeleteDocumentsTask(getSession(), docId));
    }

    @Override
    public void setOfflineMode(boolean defaltCategoryDownload) {
        submitRequest(new OfflineModeTask(getSession(), defaltCategoryDownload));
    }

    @Override
    public void clearAllData() {
        submitRequest(new SyncIdleTask(getSession(), false));
    }


    @Override
    public void removeAllDocuments() {
        // Both tasks are queued in this order, with the follow-up after the removal.
        submitRequest(new RemoveDocumentsTask(getSession()));
        submitRequest(new RemoveDocumentsFollowUpTask(getSession()));
    }


    /**
     * Start document cleanup
     */
    public void startCleanup() {
        submitRequest(new CleanupTask(getSession()));
    }

    @Override
    public void removeDownload(long docId) {
        versionRepository.setState(docId, Version.VersionState.CLEANUP_REQUESTED);
        startCleanup();
    }

    @Override
    public void close() {
        // Every stored version is marked for cleanup, not only the ones downloaded, before cleanup
        // starts.
        versionRepository.updateAllStates(Version.VersionState.CLEANUP_REQUESTED);
        startCleanup();
    }

    @Override
    public void stopDownload(long id) {
        EntityStore tasks = getSession().getEntityStore();
        // look for pending open tasks of this version
        boolean downloading = false;
        // Every queued VersionOpenTask for this id is deleted. If none was found, listeners are
        // sent onCategoryChanged with the id, and eventListener's handler for it calls
        // removeDownload.
        List<VersionOpenTask> openTasks = tasks.findAll(VersionOpenTask.class);
        for (VersionOpenTask nextBook : openTasks) {
            if (id == nextBook.getVersionId()) {
                logger.notice("abortVersionDownload({})", id);
                tasks.delete(nextBook);
                downloading = true;
            }
        }
        if (!downloading) {
            downloadManager.onCategoryChanged(id);
        }
    }

    @Override
    public void resumeDownload(long id) {
        // a running download is left alone
        for (VersionOpenTask openTask : getSession().getEntityStore().findAll(VersionOpenTask.class)) {
            if (id == openTask.getVersionId()) {
                return;
            }
        }
        // The state is raised only if its db value is below DOWNLOAD_REQUESTED, so a further state
        // is kept. Unlike startDownload, a task is queued in either case, unless one is already
        // queued for the id.
        if (versionRepository.getState(id).getDbValue() < Version.VersionState.DOWNLOAD_REQUESTED.getDbValue()) {
            versionRepository.setState(id, Version.VersionState.DOWNLOAD_REQUESTED);
        }
        submitRequest(new VersionOpenTask(getSession(), id));
    }

    @Override
    public void sync() {
        // Sync here only starts a cleanup pass; it sends nothing itself.
        startCleanup();
    }

    @Override
    public void removeFromDesk(long id) {
        Version version = getVersion(id);
        // The version is saved and listeners are notified only when the desk flag really changes,
        // so repeated calls send no event.
        if (version.isOnDesk()) {
            version.setOnDesk(false);
            versionRepository.save(version);
            downloadManager.onVersionChanged(id);
        }
    }

    @Override
    public boolean hasCategories(long id) {
        // Only custom categories linked to the document are counted.
        return categoryRepository.countCustomForDocument(id) > 0;
    }

    @Override
    public void addToDesk(long documentId) {
        Version version = getVersion(documentId);
        if (!version.isOnDesk()) {
            version.setOnDesk(true);
            versionRepository.save(version);
            downloadManager.onVersionChanged(documentId);
        }
    }

    @Override
    public List<Version> getVersions(long id) {
        return versionRepository.getByDocument(id);
    }

    @Override
    public List<Version> getVersions() {
        return versionRepository.getOnDesk();
    }

    @Override
    public Document getDocumentForVersion(long versionId) {
        Version version = getVersion(versionId);
        return version != null ? getDocument(version.getDocumentId()) : null;
    }

    @Override
    public Document getDocument(long id) {
        return documentRepository.findById(id);
    }

    @Override
    public Version getVersion(long id) {
        return versionRepository.findById(id);
    }

    @Override
    public List<Version> getLocalVersions() {
        return versionRepository.getAll();
    }

    @Override
    public List<Version> getAllVersions() {
        return versionRepository.getAll();
    }

    @Override
    public int getLastSeenPage(long id) {
        return versionRepository.getLastSeenPage(id);
    }

    @Override
    public List<ReadRightNotification> getReadRightNotifications() {
        return notificationRepository.getAll();
    }

    @Override
    public void deleteTemporaryFiles() {
        submitRequest(new DeleteDocumentsTask(getSession()));
    }

    @Override
    public File getAudioFile(long id) {
        EmbeddedMedia media = mediaRepository.findById(id);

        return fileStore.getMediaFile(media.getDocumentId(), id);
    }

    public File getPageFile(long id) {
        File file = null;
        // Pages are looked up in the session's page repository. Null is returned when the page is
        // unknown or not downloaded. The file may still be missing, which loadPageData checks.
        Page page = getSession().getPageRepository().findById(id);
        if (page != null && page.isDownloaded()) {
            long documentId = page.getDocumentId();
            file = fileStore.getPageFile(documentId, id);
        }
        return file;
    }

    @Override
    public void downloadMedia(long mediaId) {
        EmbeddedMedia media = mediaRepository.findById(mediaId);
        if (media == null || media.isDownloaded()) {
            return;
        }
        // the media is fetched for a downloaded version of its document
        for (Version version : versionRepository.getByDocument(media.getDocumentId())) {
            if (version.isDownloaded()) {
                // The queue holds just this media and is closed at once, since nothing more will
                // be added to it.
                BlockingItemQueue<EmbeddedMedia> queue = new BlockingItemQueue<>();
                queue.put(media);
                queue.close();
                // Trial mode applies only to trial-reading versions for which isOwner is false.
                boolean trial = version.isTrialReading() && !version.isOwner();
                submitRequest(new EmbeddedMediaDownloadTask(getSession(), version.getVersionId(), trial, queue));
                return;
            }
        }
    }

    @Override
    public void onNetworkAvailable() {
        downloadManager.onNetworkRestored();
    }

    @Override
    public void clearMediaCache() {
        submitRequest(new LocalPendingChangesTask(getSession()));
    }

    @Override
    public EmbeddedMedia getEmbeddedMedia(long id) {
        return mediaRepository.findById(id);
    }

    @Override
    public final void removeListener(ContentRepository.ContentListener listener) {
        downloadManager.removeListener(listener);
    }

    @Override
    public final void addListener(ContentRepository.ContentListener listener) {
        downloadManager.addListener(listener);
    }

    @Override
    public List<Category> getDocumentCategories(Long categoryId) {
        return categoryRepository.getCustomCategoriesForDocument(categoryId);
    }

    @Override
    public List<Category> getRootCategories() {
        return categoryRepository.getRemoteCategories();
    }

    @Override
    public List<Category> getAllCategories() {
        return categoryRepository.getAllCategories();
    }

    @Override
    public VersionInfo getVersionInfo(long versionId) {
        return versionInfoRepository.findById(versionId);
    }

    @Override
    public void startDownload(long id) {
        Version.VersionState state = versionRepository.getState(id);
        // request the download only if it was not requested yet
        if (state.getDbValue() < Version.VersionState.DOWNLOAD_REQUESTED.getDbValue()) {
            versionRepository.setState(id, Version.VersionState.DOWNLOAD_REQUESTED);
            VersionOpenTask openTask = new VersionOpenTask(getSession(), id);
            submitRequest(openTask);
        }
    }

    @Override
    public List<Integer> getBookmarkPages(long versionId) {
        Version version = versionRepository.findById(versionId);
        // A missing version gives an empty list. The document id is passed first here, while
        // getAnnotatedPages passes the version id first.
        if (version == null) return Collections.emptyList();
        return pageRepository.findBookmarkedPages(version.getDocumentId(), versionId);
    }

    @Override
    public List<Integer> getAnnotatedPages(long versionId) {
        Version version = versionRepository.findById(versionId);
        if(version == null) return Collections.emptyList();
        return pageRepository.findAnnotatedPages(versionId, version.getDocumentId());
    }

    @Override
    public List<Integer> getChangedPages(long versionId) {
        // Without an earlier downloaded version, no page counts as changed.
        Version previous = versionRepository.getPreviousDownloaded(versionId);
        if (previous == null) return Collections.emptyList();
        List<Integer> changed = new ArrayList<>();
        // Example: page 5 maps to page id 70 in this version and to 64 in the previous one, so 5
        // is added. If both map to 70, it is not. A page missing from the previous version is also
        // added.
        for (Integer page : pagePositionRepository.getPageNumbers(versionId)) {
            PagePosition position = pagePositionRepository.getPagePosition(versionId, page);
            PagePosition before = pagePositionRepository.getPagePosition(previous.getVersionId(), page);
            // a page counts as changed when the previous version has another page in its place
            if (position != null && (before == null || before.getPageId() != position.getPageId())) {
                changed.add(page);
            }
        }
        return changed;
    }

    @Override
    public int getTrialPageIndex(long versionId, int page) {
        return pagePositionRepository.findPageIndex(versionId, page);
    }

    @Override
    public void setLastSeenPage(long versionId, int page) {
        versionRepository.setLastSeenPage(versionId, page);
    }

    @Override
    public List<Integer> getTrialPages(long versionId) {
        return pagePositionRepository.getPageNumbers(versionId);
    }

    @Override
    public String getPageLabel(long versionId, int page) {
        PagePosition position = pagePositionRepository.getPagePosition(versionId, page);
        // The label is parsed from the position's JSON info. A page with no position gives null.
        return position !=null?JsonParser.fromJson(position.getInfo(), SimplePageInfo.class).getLabel():null;
    }

    @Override
    public PageData getPageData(long versionId, int page) {
        PagePosition position = pagePositionRepository.getPagePosition(versionId, page);
        return position !=null?loadPageData(position):null;
    }

    private PageData loadPageData(PagePosition position) {
        PageData result = null;
        long pageId = position.getPageId();

        File localFile = getPageFile(pageId);

        // Nothing is read, and null is returned, when the page is not downloaded or its file no
        // longer exists.
        if (localFile!=null && localFile.exists()) {

            Logger3.Span span = logger.startSpan("getPageData({})", pageId);

            result = new PageData();

            Page page = pageRepository.findById(pageId);
            SimplePageInfo pageInfo = JsonParser.fromJson(position.getInfo(), SimplePageInfo.class);

            span.addTag("pageInfo");

            result.setBox(pageInfo.getBox());
            result.setLabel(pageInfo.getLabel());

            InputStream input = null;
            try {

                input = new BufferedInputStream(new FileInputStream(localFile));

                // The file is decrypted with the session key and the page id, then opened as a zip
                // archive.
                ZipInputStream reader = MimeTypes.openArchive(StreamCipher.decrypt(input, 2, getSession().getKeyStore().getKey(), pageId));

                span.addTag("create unpack stream");
                ZipEntry zipEntry;
                String entryName;
                // An entry ending in -words.json becomes the words text, decoded as UTF-8, and an
                // entry ending in .pdf becomes the data. Other entries are skipped, and a later
                // match overwrites an earlier one.
                while ((zipEntry = reader.getNextEntry()) != null) {

                    entryName = zipEntry.getName();

                    if (entryName.endsWith("-words.json")) {
                        result.setWordsData(new String(readEntry(reader), StandardCharsets.UTF_8));
                        span.addTag("read words.json");
                    } else if (entryName.endsWith(".pdf")) {
                        // the entry size may be unknown in a streamed archive
                        byte[] data = readEntry(reader);
                        span.addTag("read data");
                        result.setData(data);
                    }
                }
                // a file deciphered with another key reads as an archive without entries
                if (result.getData() == null) {
                    throw new IOException("no page in " + localFile);
                }
            } catch (Exception e) {
                logger.error("Error reading file {}", e, localFile);
                result = null;
            } finally {
                // Only the outer file stream is closed, quietly and in every case. The zip and
                // decrypt wrappers are not closed separately.
                CloseUtils.closeQuietly(input);
            }
        }

        return result;
    }

    /**
     * Reads the current archive entry to its end.
     */
    private static byte[] readEntry(InputStream entry) throws IOException {
        // Reads 8 KB at a time until read returns -1, which a zip stream does at the end of the
        // current entry. The next getNextEntry call then moves on to the following entry.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = entry.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
