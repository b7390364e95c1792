/*
 * Contract for a content store covering documents, their versions and pages, user categories,
 * read-right notices and last-seen pages. It also registers ContentListener objects that receive
 * its change, sync, network and error events. Page-level calls take a version id and a page
 * number.
 */
package unnamed;

import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.EmbeddedMedia;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.VersionInfo;

import java.util.List;

public interface ContentRepository {
    /**
     * Links a category to a document; unassignCategory takes the same pair to undo it.
     */
    void assignCategory(Category category, long documentId);

    /**
     * Paired with removeListener, which takes the same ContentListener.
     */
    void addListener(ContentListener contentListener);

    void clearAllData();

    void clearMediaCache();

    void close();

    /**
     * Takes a boxed Long, unlike getDocument's long, so the signature admits null.
     */
    void deleteDocument(Long documentId);

    void deleteTemporaryFiles();

    List<Category> getAllCategories();

    List<Version> getAllVersions();

    List<Integer> getAnnotatedPages(long versionId);

    List<Integer> getBookmarkPages(long versionId);

    List<Category> getCategories();

    /**
     * The custom categories the document is in.
     */
    List<Category> getDocumentCategories(Long documentId);

    Document getDocument(long documentId);

    List<Document> getDocuments();

    List<Document> getDocumentsInCategory(Long categoryId);

    EmbeddedMedia getEmbeddedMedia(long id);

    List<Version> getLocalVersions();

    /**
     * Read counterpart of setLastSeenPage; both are keyed by version id.
     */
    int getLastSeenPage(long versionId);

    /**
     * Pages are addressed by version id plus page number; getTrialPageIndex maps that pair to the
     * index of the page among the pages the version has, -1 when it lacks the page.
     */
    PageData getPageData(long versionId, int page);

    int getTrialPageIndex(long versionId, int page);

    String getPageLabel(long versionId, int page);

    /**
     * The numbers of the pages the version has; for a trial these are the trial pages.
     */
    List<Integer> getTrialPages(long versionId);

    List<ReadRightNotification> getReadRightNotifications();

    List<Category> getRootCategories();

    Category createCategory(String name);

    VersionInfo getVersionInfo(long versionId);

    Version getVersion(long versionId);

    List<Version> getVersions(long documentId);

    boolean hasCategories(long documentId);

    void removeAllDocuments();

    void unassignCategory(Category category, long documentId);

    void removeListener(ContentListener contentListener);

    void renameCategory(Category category, String name);

    void deleteCategory(Category category);

    void setOfflineMode(boolean offline);

    void setLastSeenPage(long versionId, int page);

    /**
     * Callbacks for repository events. Ids are primitive longs except categoryId in
     * onCategoryError and onDocumentSaved, which is a boxed Long and so may be null.
     */
    interface ContentListener {
        void onAuthorizationRequired();

        void onCategoryChanged(long categoryId);

        void onCategoryError(Long categoryId, ApiException apiException);

        void onDataReset();

        void onDocumentClosed(long documentId);

        void onDocumentDeleted(long documentId);

        void onDocumentOpened(long documentId);

        void onDocumentSaved(long documentId, Long categoryId);

        void onDocumentUpdated(long documentId);

        void onNetworkLost();

        void onNetworkRestored();

        void onPageAdded(long documentId);

        /**
         * Reports a loaded page with both the document and version ids, the page number and a
         * count.
         */
        void onPageLoaded(long documentId, long versionId, int page, int count);

        void onPageRemoved(long documentId);

        /**
         * Failure callbacks carry the ApiException together with the ids that locate what failed.
         */
        void onPageRequestFailed(long documentId, long versionId, ApiException apiException);

        void onReadRightsUpdated(List<ReadRightNotification> notifications);

        void onSyncCompleted();

        void onSyncFinished();

        void onVersionChanged(long versionId);

        void onVersionError(long versionId, ApiException apiException);

        void onVersionRemoved(long versionId);
    }
}
