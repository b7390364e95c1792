/*
 * Maps Version rows to a table through prepared SQL built once in the constructor, and each
 * repository method runs one of these statements. State thresholds are put into the SQL as
 * database values when the statements are built, so range queries depend on the order of those
 * values. Loaded rows get their cover path from the file store through the row listener.
 * Single-version lookups fall back to neutral values when no row exists.
 */
package unnamed;

import com.cyvotra.mylbw.model.Version;
import com.cyvotra.mylbw.model.Version.VersionState;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.List;

public class VersionDao extends AbstractDao<Version> implements VersionRepository {

    private final RowQuery<Version> previousDownloaded;
    private final RowQuery<Version> nextDownloaded;
    private final ListQuery<Version> allVersions;
    private final UpdateStatement<Version> deleteByDocument;
    private final UpdateStatement<Version> updateLastSeenPage;
    private final ListQuery2<Version,Long> idsByDocument;
    private final ListQuery2<Version,Long> idsByState;
    private final ListQuery2<Version,Long> idsCoverPending;
    private final ListQuery<Version> versionsByDocument;
    private final ListQuery<Version> onDeskVersions;
    private final UpdateStatement<Version> resetOnDesk;
    private final ListQuery2<Version,Long> idsNotUpdated;
    private final ListQuery2<Version,Long> idsDownloadedTrial;
    private final ListQuery2<Version,Long> idsInDownloadRange;
    private final UpdateStatement<Version> updateDocumentType;
    private final ListQuery2<Version, Integer> lastSeenPage;
    private final UpdateStatement<Version> recountPagesDownloaded;
    private final UpdateStatement<Version> updateDownloadedPages;
    private final SingleValueQuery<Version, Long> countNotUpdated;
    private final ListQuery2<Version,Long> allIds;

    /**
     * Fills in the cover path of each mapped row from the file store, using the version's document
     * and version ids. getCanonicalPath may throw IOException.
     */
    private static final class CoverPathUpdater implements RowMapper<Version> {
        private final FileStore storage;

        CoverPathUpdater(final FileStore storage) {
            this.storage = storage;
        }

        @Override
        public void mapRow(final Version document, final ResultSet row) throws IOException{
            document.setCoverPath(storage.getCoverFile(document.getDocumentId(), document.getVersionId()).getCanonicalPath());

        }
    }

    public VersionDao(ApiContext databaseFactory) {
        super(databaseFactory, Version.class);
        // Registers the cover path filler as the row listener of this DAO.
        setListener(new CoverPathUpdater(databaseFactory.getFileStore()));
        allVersions = createListQuery("SELECT * FROM {table} order by {id}");

        // Both placeholders take the same version id. The first bounds the id from below or above,
        // and the second finds that version's document. Only DOWNLOADED versions of that document
        // match, and the id order with LIMIT 1 picks the nearest one.
        previousDownloaded = createRowQuery("SELECT {entity} FROM {table} where {id}<? AND state="+VersionState.DOWNLOADED.getDbValue()+
                " AND document_id=(SELECT document_id FROM {table} WHERE {id}=?) ORDER BY {id} DESC LIMIT 1");
        nextDownloaded = createRowQuery("SELECT {entity} FROM {table} where {id}>? AND state="+VersionState.DOWNLOADED.getDbValue()+
                " AND document_id=(SELECT document_id FROM {table} WHERE {id}=?) ORDER BY {id} ASC LIMIT 1");

        deleteByDocument = createUpdate("DELETE FROM {table} WHERE document_id=?");
        createUpdate("UPDATE {table} SET pages_downloaded=? WHERE {id}=?");
        updateLastSeenPage = createUpdate("UPDATE {table} SET last_seen_page=? WHERE {id}=?");
        createUpdate("UPDATE {table} SET page_count=? WHERE {id}=?");
        resetOnDesk = createUpdate("UPDATE {table} SET on_desk=false  WHERE on_desk=true");
        idsByDocument = createColumnQuery("SELECT {id} FROM {table} WHERE document_id=?");
        idsByState = createColumnQuery("SELECT {id} FROM {table} WHERE state=?");
        idsNotUpdated = createColumnQuery("SELECT {id} FROM {table} WHERE updated=false");
        countNotUpdated= createValueQuery("SELECT count({id}) FROM {table} WHERE updated=false");
        lastSeenPage = createColumnQuery("SELECT last_seen_page FROM {table} WHERE {id}=?");
        // The inner join with documents leaves out versions whose document row is absent. The >=
        // test includes every state valued at or above TRIAL_DOWNLOADED.
        idsDownloadedTrial = createColumnQuery("SELECT {table}.{id} FROM {table}  join documents on {table}.document_id=documents.id WHERE {table}.state>="+VersionState.TRIAL_DOWNLOADED.getDbValue());
        // Matches states valued from DOWNLOAD_REQUESTED up to, but not including,
        // TRIAL_DOWNLOADED.
        idsInDownloadRange = createColumnQuery("SELECT {id} FROM {table} WHERE  state<" + VersionState.TRIAL_DOWNLOADED.getDbValue() +
                " AND state>="+VersionState.DOWNLOAD_REQUESTED.getDbValue());
        idsCoverPending = createColumnQuery("SELECT {id} FROM {table} WHERE cover_downloaded=false OR need_update_cover=true");
        versionsByDocument = createListQuery("SELECT {entity} FROM {table} WHERE document_id=?");
        onDeskVersions = createListQuery("SELECT {entity} FROM {table} WHERE on_desk=true");
        // WHERE 1=1 applies the update to every row, copying each version's document type from its
        // documents row.
        updateDocumentType = createUpdate("UPDATE {table} SET document_type=(SELECT document_type FROM documents WHERE documents.id={table}.document_id) WHERE 1=1");
        updateDownloadedPages = createUpdate("UPDATE {table} SET pages_downloaded=? WHERE {id}=?");
        // Counts pages marked downloaded that page_position links to the version. Both
        // placeholders are that same version id.
        recountPagesDownloaded = createUpdate("UPDATE {table} SET pages_downloaded=(SELECT count(*) FROM page JOIN page_position                  ON page.id=page_position.page_id                  WHERE page.downloaded=true AND page_position.version_id=?) WHERE {id}=?");
        createColumnQuery("SELECT {table}.{id} FROM {table} WHERE owner=true");
        allIds = createColumnQuery("SELECT {table}.{id} FROM {table}");

    }

    @Override
    public int clearOnDesk() {
        return resetOnDesk.execute();
    }

    @Override
    public void updateAllStates(final Version.VersionState newState) {
        // Versions in NOT_DOWNLOADED keep that state. Every other version is loaded, changed and
        // saved one at a time.
        for (Version version : getAll()) {
            if (version.getState() == VersionState.NOT_DOWNLOADED) continue;
            version.setState(newState);
            save(version);
        }
    }


    @Override
    public void setLastSeenPage(final long versionId, final int page) {
        updateLastSeenPage.execute(page, versionId);

    }

    @Override
    public int getLastSeenPage(final long versionId) {
        final List<Integer> result = lastSeenPage.execute(versionId);
        // Returns 0 when the version has no row.
        return result.isEmpty() ? 0 : result.get(0);

    }

    @Override
    public List<Version> getOnDesk() {
        return onDeskVersions.execute();
    }

    @Override
    public void setPagesDownloaded(final long versionId, final int pagesDownloaded){
        updateDownloadedPages.execute(pagesDownloaded, versionId);

    }

    @Override
    public void updatePagesDownloaded(final long versionId){
        // The same id fills both the count subquery and the row selector.
        recountPagesDownloaded.execute(versionId, versionId);

    }

    @Override
    public Version getNextDownloaded(final long versionId) {
        // Returns whatever the row query yields when no later downloaded version exists in the
        // same document.
        return nextDownloaded.execute(versionId, versionId);
    }

    @Override
    public Version getPreviousDownloaded(final long versionId) {
        return previousDownloaded.execute(versionId, versionId);
    }

    @Override
    public List<Long> getIdsByState(VersionState state) {
        return idsByState.execute(state.getDbValue());
    }

    @Override
    public List<Long> getIdsByDocument(final long documentId) {
        return idsByDocument.execute(documentId);
    }


    @Override
    public void setState(final long versionId, VersionState newState) {
        // Unknown ids are ignored. A found row is reloaded, changed and saved in full, not updated
        // with a single-column statement.
        final Version temp = findById(versionId);
        if (null != temp){
            temp.setState(newState);
            save(temp);
        }
    }

    @Override
    public List<Version> getByDocument(final long documentId) {
        return versionsByDocument.execute(documentId);
    }

    @Override
    public VersionState getState(final long versionId) {
        // When no row exists, the state reported is NOT_DOWNLOADED rather than null.
        final VersionState result = VersionState.NOT_DOWNLOADED;
        final Version temp = findById(versionId);
        return temp != null ? temp.getState() : result;
    }

    @Override
    public List<Long> getNotUpdatedIds() {
        return idsNotUpdated.execute();
    }

    @Override
    public boolean hasNotUpdated() {
        // The count query reports whether at least one row has updated=false, without loading ids.
        return countNotUpdated.execute() > 0;
    }

    @Override
    public List<Long> getTrialDownloadedIds() {
        return idsDownloadedTrial.execute();
    }

    @Override
    public List<Long> getCoverPendingIds() {
        return idsCoverPending.execute();
    }

    @Override
    public List<Long> getDownloadingIds() {
        return idsInDownloadRange.execute();
    }

    @Override
    public List<Long> getAllIds() {
        return allIds.execute();
    }

    @Override
    public List<Version> getAll() {
        return allVersions.execute();
    }


    @Override
    public void updateDocumentTypes() {
        updateDocumentType.execute();

    }


    @Override
    public void deleteByDocumentId(final Long documentId) {
        // fieldMapper is cleared before the rows of the document are deleted.
        this.fieldMapper.clear();
        deleteByDocument.execute(documentId);
    }

    @Override
    public void deleteAll(final List<Long> documentIds) {
        // Each element is passed to deleteById as a primary key, one call per element. A null list
        // throws NullPointerException from the loop.
        for(final Long id: documentIds){
            deleteById(id);
        }
    }
}
