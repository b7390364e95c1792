/*
 * Data access for annotation content rows. Each query and update is built once as a field from an
 * SQL template, and most public methods just run one of them. Rows carry is_new, modified,
 * deleted, need_update and downloaded flags, and the list and count queries select on those flags.
 * Statements whose IN list has a variable length are kept only as templates. Each call expands
 * their {in_args} with expandInArgs for the list size and runs the result through a new
 * UpdateStatement.
 */
package unnamed;

import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.MimeType;

import java.util.ArrayList;
import java.util.List;

public class AnnotationContentDao extends AbstractDao<AnnotationContent> implements AnnotationStore2 {



    /**
     * Rows still flagged is_new. The second literal's leading spaces are what separate WHERE from
     * the condition once the two strings are joined.
     */
    private final ListQuery<AnnotationContent> newItemsQuery = createListQuery( "SELECT {entity} FROM {table} WHERE" +
            "  is_new=true ");

    {
        // built like the other queries, but the result is not kept
        createListQuery("SELECT {table.entity}  FROM {table} JOIN place  ON {table}.annotation_uuid=place.annotation_uuid WHERE place.version_id=?");
    }

    /**
     * Column queries return only the uuid column, as strings, rather than whole entities.
     */
    private final ListQuery2<AnnotationContent,String> needUpdateUuidsQuery = createColumnQuery( "SELECT uuid FROM {table}" +
             " WHERE  need_update=true ");
    private final ListQuery2<AnnotationContent,String> deletedUuidsQuery = createColumnQuery( "SELECT uuid FROM {table}" +
             " WHERE  deleted=true ");
    /**
     * The media type list comes from the static getMediaContentTypes, so it can be called while
     * fields initialise. If the media types had database values 2 and 3, the clause would read
     * type in (2,3).
     */
    private final ListQuery2<AnnotationContent,String> notDownloadedUuidsQuery = createColumnQuery( "SELECT uuid FROM {table}" +
             " WHERE  type in ("+Strings.join(",",getMediaContentTypes())+") AND downloaded=false ");
    /**
     * Excludes new rows, so a row that is both new and modified appears only in getNewContents and
     * never in both lists.
     */
    private final ListQuery<AnnotationContent> modifiedQuery = createListQuery( "SELECT {entity} FROM {table}" +
             " WHERE is_new=false  AND modified=true ");

    /**
     * The octet-stream database value is inlined into the SQL text, not bound as a parameter.
     */
    private final ListQuery<AnnotationContent> octetStreamQuery = createListQuery("SELECT {entity} FROM {table} WHERE mime_type=" + MimeType.OCTET_STREAM.getDbValue() + " AND type IN (" + Strings.join(",", getMediaContentTypes()) + ")");
    private final ListQuery<AnnotationContent> byAnnotationQuery = createListQuery("SELECT {entity} FROM {table} WHERE " +
            " annotation_uuid=? ");
    private final UpdateStatement<AnnotationContent> deleteByUuidQuery = createUpdate("DELETE FROM {table} WHERE " +
            " uuid=? ");
    private final UpdateStatement<AnnotationContent> markDeletedQuery = createUpdate("UPDATE {table} SET deleted=true " +
            " WHERE uuid=?");
    private final UpdateStatement<AnnotationContent> updateMimeTypeQuery = createUpdate("UPDATE {table} SET mime_type=? " +
            " WHERE uuid=?");
    private final UpdateStatement<AnnotationContent> markDownloadedQuery = createUpdate("UPDATE {table} SET downloaded=true " +
            " WHERE uuid=?");
    /**
     * A row with several of these flags set is counted once, since count(*) counts rows, not
     * flags.
     */
    private final SingleValueQuery<AnnotationContent, Long> countPendingQuery = createValueQuery( "SELECT count(*) " +
             "FROM {table} WHERE modified=true OR deleted=true OR is_new=true ");
    /**
     * Inside the subquery the unqualified uuid resolves to the annotation table first, so the IN
     * list holds annotation uuids, not content uuids.
     */
    private final UpdateStatement<AnnotationContent> markDeletedByAnnotationQuery = createUpdate( "UPDATE {table} SET " +
             "deleted=true  WHERE EXISTS (SELECT NULL FROM annotation WHERE " +
             "{table}.annotation_uuid=annotation.uuid AND uuid in ({in_args}) " +
             ")");
    /**
     * Deletes the contents of listed annotations that are either new or unmodified. Contents of
     * modified, non-new annotations stay.
     */
    private final UpdateStatement<AnnotationContent> deleteByAnnotationStateQuery = createUpdate( "DELETE FROM {table} WHERE EXISTS (SELECT NULL FROM annotation WHERE " +
             "{table}.annotation_uuid=annotation.uuid AND (annotation.is_new=true OR annotation.modified=false) AND uuid in ({in_args}) " +
             ")");
    /**
     * Matches annotation_uuid directly, with no join, and ignores the annotation's state.
     */
    private final UpdateStatement<AnnotationContent> deleteByAnnotationUuidsQuery = createUpdate( "DELETE FROM {table} WHERE annotation_uuid in ({in_args})");

    public AnnotationContentDao(ApiContext connectionSource){
        super(connectionSource, AnnotationContent.class);
    }
    /**
     * Placeholders are expanded to one per uuid, and the uuids are bound in list order as
     * positional parameters.
     */
    private void deleteStaleContents( List<String> uuids) {
        String sql = expandInArgs( deleteByAnnotationStateQuery.getSql(), uuids.size());
        new UpdateStatement<>(tableInfo, getSourceRequest(), sql).execute( uuids.toArray());
    }
    private void markStaleDeleted(List<String> uuids){
        String sql = expandInArgs( markDeletedByAnnotationQuery.getSql(), uuids.size());
        new UpdateStatement<AnnotationContent>(tableInfo, getSourceRequest(),sql).execute( uuids.toArray() );
    }

    /**
     * Collects, in enum order, the database value of each content type whose hasMedia is true.
     */
    static private List<Integer> getMediaContentTypes() {
        List<Integer> ret = new ArrayList<Integer>();
        for (AnnotationContent.ContentType ct : AnnotationContent.ContentType.values()) {
            if (ct.hasMedia()) {
                ret.add(ct.getDbValue());
            }
        }
        return ret;
    }

    @Override
    public List<AnnotationContent> getOctetStreamContents() {
        return octetStreamQuery.execute();
    }

    @Override
    public List<AnnotationContent> getNewContents() {
        return newItemsQuery.execute();
    }

    @Override
    public List<String> getUndownloadedUuids(){
        return notDownloadedUuidsQuery.execute();
    }
    @Override
    public int getPendingCount(){
        // The count query yields a Long, which is narrowed to int here.
        return  countPendingQuery.execute().intValue();
    }

    @Override
    public void markDeleted(String uuid) {
        markDeletedQuery.execute( uuid);
    }
    @Override
    public void updateMimeType( String uuid, MimeType mimeType){
        // Argument order follows the SQL: the mime type for SET, then the uuid for WHERE.
        updateMimeTypeQuery.execute( mimeType.getDbValue(), uuid);
    }

    @Override
    public void deleteByAnnotationUuids( List<String> uuids){
        String sql = expandInArgs( deleteByAnnotationUuidsQuery.getSql(), uuids.size());
        new UpdateStatement<AnnotationContent>(tableInfo,getSourceRequest(), sql).execute( uuids.toArray());
    }
    @Override
    public List<String> getDeletedUuids() {
        return deletedUuidsQuery.execute();
    }

    @Override
    public List<AnnotationContent> getByAnnotationUuid( String annotationUuid){
        return byAnnotationQuery.execute( annotationUuid);
    }

    @Override
    public List<String> getNeedUpdateUuids() {
        return needUpdateUuidsQuery.execute();
    }
    @Override
    public void cleanUp( List<String> remainingUuids){
        // The delete must run first. Contents of new or unmodified annotations are removed, so the
        // mark step then flags as deleted only the contents of modified, non-new annotations.
        deleteStaleContents( remainingUuids);
        markStaleDeleted( remainingUuids);
    }
    @Override
    public void deleteByUuid(String uuid) {
        deleteByUuidQuery.execute(  uuid);
    }

    @Override
    public void markDownloaded( String uuid) {
        markDownloadedQuery.execute( uuid);
    }

    @Override
    public List<AnnotationContent> getModifiedContents() {
        return modifiedQuery.execute();
    }
}
