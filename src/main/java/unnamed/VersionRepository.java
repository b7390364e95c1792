package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.util.List;

public interface VersionRepository extends DataStore<Version> {
    List<Long> getPendingIds();
    List<Long> getDeletedIds();
    List<Long> getActiveIds();
    boolean isSynced();
    List<Long> getDirtyIds();
    List<Long> getAllIds();
    void clearAll();
    void deleteByState(Version.VersionState state);
    void deleteByIds(List<Long> ids);
    void removeById(Long versionId);

    int getVersionCount(long bookshelfId);
    List<Version> getVersionsForBook(long bookshelfId);
    Version getLatest(long bookshelfId);
    List<Long> getIds(long id);

    List<Version> getAllVersions();
    int getCount();

    Version findById(long versionId);
    void updateProgress(long versionId, int progress);
    List<Long> findIdsByState(Version.VersionState state);
    void setState(long versionId, Version.VersionState state);
    void setRevision(long versionId, int revision);

    Version.VersionState getState(long versionId);
    void delete(long versionId);
}
