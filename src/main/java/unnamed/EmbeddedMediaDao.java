/*
 * Stores embedded media records and their many-to-many links to versions in a separate
 * version_to_media table. That table is created after the media table, with a uniqueness
 * constraint on each (version_id, media_id) pair and two indexes. addRange inserts a link and
 * deleteById removes all links of one version. deleteAll removes only media rows that have no
 * remaining link, and getIdsByParent lists a document's media ids that have no link.
 */
package unnamed;

import com.cyvotra.mylbw.model.EmbeddedMedia;

import java.util.List;

public class EmbeddedMediaDao extends AbstractDao<EmbeddedMedia> implements EmbeddedMediaStore {
    private final ListQuery2<EmbeddedMedia, Long> idsByParentQuery;
    private final UpdateStatement<EmbeddedMedia> insertStatement;
    private final UpdateStatement<EmbeddedMedia> deleteByVersionStatement;
    private final UpdateStatement<EmbeddedMedia> deleteOrphansStatement;

    public EmbeddedMediaDao(ApiContext context){
        super(context, EmbeddedMedia.class);
        // Media of a version are found by joining through the link table on media_id.
        createListQuery("SELECT {entity} FROM {table} " +
                "join version_to_media ON {table}.id=version_to_media.media_id " +
                "WHERE version_to_media.version_id=?");
        // Because of the unique constraint on (version_id, media_id), inserting an existing pair
        // fails instead of creating a duplicate.
        insertStatement = createUpdate("INSERT INTO version_to_media (version_id,media_id) VALUES (?,?)");
        createUpdate("DELETE FROM version_to_media WHERE version_id=? AND media_id=?");
        deleteByVersionStatement = createUpdate("DELETE FROM version_to_media WHERE version_to_media.version_id=?");
        createUpdate("UPDATE {table} SET downloaded=true WHERE {id}=?");
        // Returns ids of a document's media that no version links to, e.g. media 5 of document 1
        // when no version_to_media row has media_id 5.
        idsByParentQuery = createColumnQuery("SELECT {table}.{id} FROM {table} " +
                "WHERE {table}.document_id=? " +
                "AND NOT EXISTS (" +
                "SELECT null FROM version_to_media WHERE {table}.id=version_to_media.media_id)");
        // Runs over the whole media table, not one document.
        deleteOrphansStatement = createUpdate("DELETE FROM {table} " +
                "WHERE NOT EXISTS (SELECT null FROM version_to_media WHERE version_to_media.media_id={table}.id)");
    }


    /**
     * Deletes media that are not linked to any version
     */
    @Override
    public void deleteAll(){
        // Link rows are not touched here, so media still linked to any version survive.
        deleteOrphansStatement.execute();
    }

    /**
     * Links a media id to a version
     */
    @Override
    public void addRange(long versionId, long mediaId){
        insertStatement.execute(versionId, mediaId);
    }

    @Override
    protected void afterTableCreated(){
        super.afterTableCreated();
        // Creating the link table here ties it to the moment the media table has just been
        // created.
        String sql = "CREATE TABLE {table} ({scheme})"
                .replace("{table}", "version_to_media").replace("{scheme}",
                                "version_id BIGINT, media_id BIGINT, CONSTRAINT UC_VM_Mapping UNIQUE (version_id,media_id)");
        createTableStatement("version_to_media", sql).execute();
    }

    @Override
    protected void createIndexes(){
        super.createIndexes();
        // MEDIA_IDX covers lookups by version_id or by the pair; MEDIA_IDX2 covers lookups by
        // media_id, as in the NOT EXISTS subqueries.
        createUpdate("CREATE INDEX IF NOT EXISTS MEDIA_IDX ON version_to_media(version_id,media_id)").execute();
        createUpdate("CREATE INDEX IF NOT EXISTS MEDIA_IDX2 ON version_to_media(media_id)").execute();
    }

    /**
     * Deletes all media links of a version
     * @param versionId id of version
     */
    @Override
    public void deleteById(long versionId){
        // Media rows stay and become removable by deleteAll once no other version links them.
        deleteByVersionStatement.execute(versionId);
    }

    @Override
    public List<Long> getIdsByParent(long parentId) {
        return idsByParentQuery.execute(parentId);
    }
}
