package unnamed;

import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.EmbeddedMedia;
import com.cyvotra.mylbw.model.PageData;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.VersionInfo;

import java.io.File;
import java.util.List;

/**
 * Documents, categories, versions and pages, addressed by numeric ids. Observers are added with
 * addListener and removed with removeListener.
 */
public interface ContentRepository {
    void addDocumentToCategory(Category category, long documentId);

    void addListener(ContentListener contentListener);

    void clearAllData();

    void clearMediaCache();

    void close();

    /**
     * Takes a boxed Long, unlike most ids here, so null can be passed; what null means depends on
     * the implementation.
     */
    void deleteDocument(Long documentId);

    void deleteTemporaryFiles();

    void downloadDocument(long documentId);

    List<Category> getAllCategories();

    List<Version> getAllVersions();

    List<Integer> getAnnotatedPages(long documentId);

    List<Integer> getBookmarkedPages(long documentId);

    List<Category> getCategories();

    /**
     * parentId is a boxed Long, so a caller can pass null.
     */
    List<Category> getChildCategories(Long parentId);

    Document getDocument(long documentId);

    List<Document> getDocuments();

    List<Document> getDocumentsInCategory(Long categoryId);

    EmbeddedMedia getEmbeddedMedia(long id);

    List<Version> getLocalVersions();

    int getPageCount(long documentId);

    /**
     * Pages are addressed by document id plus page number; getPageId maps that pair to a separate
     * int id.
     */
    PageData getPageData(long documentId, int page);

    int getPageId(long documentId, int page);

    String getPageText(long documentId, int page);

    List<Integer> getLoadedPages(long documentId);

    List<ReadRightNotification> getReadRightNotifications();

    List<Category> getRootCategories();

    Category findCategory(String name);

    VersionInfo getVersionInfo(long versionId);

    Version getVersion(long versionId);

    File getDocumentFile(long documentId);

    List<Version> getVersionsOf(long documentId);

    boolean isDownloaded(long documentId);

    void markDocumentOpened(long documentId);

    void removeAllDocuments();

    void removeDocumentFromCategory(Category category, long documentId);

    void removeListener(ContentListener contentListener);

    void removeVersion(long versionId);

    void renameCategory(Category category, String name);

    void resetDocument(long documentId);

    void saveCategory(Category category);

    void setOfflineMode(boolean offline);

    void setPageStatus(long documentId, int page);

    void syncDocument(long documentId);

    /**
     * Repository event callbacks. Errors arrive as ApiException. The boxed category ids in
     * onCategoryError and onDocumentSaved can be null.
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

        void onPageLoaded(long documentId, long versionId, int page, int count);

        void onPageRemoved(long documentId);

        void onPageRequestFailed(long documentId, long versionId, ApiException apiException);

        void onReadRightsUpdated(List<ReadRightNotification> notifications);

        void onSyncCompleted();

        void onSyncFinished();

        void onVersionChanged(long versionId);

        void onVersionError(long versionId, ApiException apiException);

        void onVersionRemoved(long versionId);
    }
}
