/*
 * Data access contract for Version records on top of DataStore: per-version state, last seen page
 * and download progress, lookups of the next or previous downloaded version relative to an id, id
 * lists filtered by state or document, and bulk updates and deletes. Ids are long values
 * throughout, while deleteByDocumentId takes a boxed Long.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.util.List;

public interface VersionRepository extends DataStore<Version> {
    int clearOnDesk();
    void updateAllStates(Version.VersionState newState);
    void setLastSeenPage(long versionId, int page);
    int getLastSeenPage(long versionId);
    List<Version> getOnDesk();
    void setPagesDownloaded(long versionId, int pagesDownloaded);
    void updatePagesDownloaded(long versionId);
    Version getNextDownloaded(long versionId);
    Version getPreviousDownloaded(long versionId);
    List<Long> getIdsByState(Version.VersionState state);
    List<Long> getIdsByDocument(long documentId);
    void setState(long versionId, Version.VersionState state);
    List<Version> getByDocument(long documentId);
    Version.VersionState getState(long versionId);
    List<Long> getNotUpdatedIds();
    boolean hasNotUpdated();
    List<Long> getTrialDownloadedIds();
    List<Long> getCoverPendingIds();
    List<Long> getDownloadingIds();
    List<Long> getAllIds();
    List<Version> getAll();
    void updateDocumentTypes();
    void deleteByDocumentId(Long documentId);
    void deleteAll(List<Long> versionIds);
}
