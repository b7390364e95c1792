/*
 * Stores annotations in their table and keeps a separate annotation_to_group table that maps
 * annotations to groups, and deletes place and content rows per annotation. Sync state lives in
 * the is_new, modified, deleted, need_update and force_sync columns, and the queries select rows
 * by them. The statements for single uuids are built once in the constructor and reused.
 * Statements that take a uuid list are only templates: each call reads their SQL, expands
 * {in_args} for the list length and runs a new statement. The default group uuid is kept in the
 * context's property store rather than in a table.
 */
package unnamed;

import com.cyvotra.mylbw.model.Annotation;

import java.util.List;

/**
 * Access to database for annotations. New annotations are distinguished from
 * updated ones by the is_new column, and the amount of unsynced local data can
 * be checked via {@link #getUnsyncedCount()}.
 */
@SuppressWarnings({"NestedSwitchStatement", "ImplicitNumericConversion"})
public class AnnotationDao extends AbstractDao<Annotation> implements
        AnnotationStore {


    // Property store taken from the context; it holds only the default group under
    // DEFAULT_GROUP_KEY.
    private final PropertyStore preferences;



    private final ListQuery<Annotation> newAnnotations;
    private final UpdateStatement<Annotation> markDeletedStatement;
    // Column queries return the first column of each row, here the uuid, rather than whole
    // entities.
    private final ListQuery2<Annotation, String> uuidsNeedingUpdate;
    private final ListQuery2<Annotation, String> deletedUuids;
    private final ListQuery<Annotation> modifiedAnnotations;
    private final SingleValueQuery<Annotation, Long> countUnsynced;
    private final UpdateStatement<Annotation> deleteStatement;

    private final UpdateStatement<Annotation> forceSyncAll;
    private final UpdateStatement<Annotation> insertMappingStatement;
    private final ListQuery2<Annotation,String> groupUuidsQuery;
    private final ListQuery2<Annotation,String> annotationUuidsQuery;

    private final UpdateStatement<Annotation> deleteMappingsByAnnotation;
    private final UpdateStatement<Annotation> deletePlacesByAnnotation;
    private final UpdateStatement<Annotation> deleteContentsByAnnotation;

    // These three are never executed as they stand; their SQL with the {in_args} marker is
    // expanded on each call.
    private final UpdateStatement<Annotation> markDeletedInStatement;
    private final UpdateStatement<Annotation> deleteUnsyncedInStatement;
    private final UpdateStatement<Annotation> deleteInStatement;

    // Template like the ones above; getSingleGroupUuids expands it for the number of uuids passed.
    private final ListQuery2<Annotation,String> singleGroupUuidsQuery;
    public AnnotationDao(ApiContext database) {
        super(database, Annotation.class);
        preferences = database.getProperties();
        newAnnotations = createListQuery("SELECT {entity} FROM {table} WHERE  is_new=true ");
        uuidsNeedingUpdate = createColumnQuery("SELECT uuid FROM {table} WHERE  need_update=true ");
        markDeletedStatement = createUpdate("UPDATE {table} SET deleted=true  WHERE uuid=? ");
        deletedUuids = createColumnQuery("SELECT uuid FROM {table} WHERE  deleted=true ");
        modifiedAnnotations =
                createListQuery("SELECT {entity} " + "FROM {table} WHERE is_new=false AND modified=true");

        // A row is counted once even when several flags are set, because the flags are ORed in one
        // WHERE clause.
        countUnsynced = createValueQuery(
                "SELECT count(*) FROM {table} WHERE modified=true OR deleted=true OR is_new=true ");


        deleteStatement = createUpdate("DELETE FROM {table} WHERE uuid=? ");
        forceSyncAll = createUpdate("UPDATE {table} SET force_sync=true");
        insertMappingStatement = createUpdate(
                "INSERT INTO annotation_to_group (annotation_uuid,group_uuid) VALUES (?,?)");

        createUpdate(
                "DELETE FROM annotation_to_group WHERE annotation_to_group.annotation_uuid=? AND annotation_to_group.group_uuid=?");
        groupUuidsQuery = createColumnQuery(
                "SELECT group_uuid FROM annotation_to_group WHERE annotation_uuid=? ");
        annotationUuidsQuery = createColumnQuery(
                "SELECT annotation_uuid FROM annotation_to_group WHERE group_uuid=? ");
        // Of the given annotation uuids, returns those that have exactly one mapping row, so
        // annotations with no mapping or with several groups are left out.
        singleGroupUuidsQuery = createColumnQuery(
                "SELECT annotation_uuid FROM annotation_to_group WHERE annotation_uuid IN ({in_args})  GROUP BY annotation_uuid HAVING count(group_uuid)=1");
        markDeletedInStatement =
                createUpdate("UPDATE {table} SET deleted=true WHERE uuid in " + "({in_args})");

        // Rows that are new or were never modified are deleted outright; modified rows that are
        // not new survive here and are marked deleted afterwards.
        deleteUnsyncedInStatement =
                createUpdate("DELETE FROM {table} WHERE (is_new=true OR modified=false) AND uuid in " + "({in_args}) ");
        deleteMappingsByAnnotation = createUpdate(
                "DELETE FROM annotation_to_group WHERE annotation_to_group.annotation_uuid = ?");
        deletePlacesByAnnotation = createUpdate("DELETE FROM place WHERE place.annotation_uuid = ?");
        deleteContentsByAnnotation = createUpdate("DELETE FROM content WHERE content.annotation_uuid = ?");
        deleteMappingsByGroup = createUpdate(
                "DELETE FROM annotation_to_group WHERE annotation_to_group.group_uuid = ?");
        deleteAllMappings = createUpdate("DELETE FROM annotation_to_group");
        // Counts the annotation's mappings whose group is not listed as is_master=false in
        // annotations_group, which includes group uuids missing from that table.
        countNonMasterMappings = createValueQuery(
                "SELECT count(*) FROM annotation_to_group " +
                        "WHERE annotation_uuid=? AND group_uuid not in " +
                        "(SELECT uuid FROM annotations_group WHERE is_master=false)");
        deleteInStatement = createUpdate("DELETE FROM {table} WHERE uuid in ({in_args}) ");
    }


    /**
     * Calls {@link #deleteUnsyncedInList(List)} and then
     * {@link #markDeletedInList(List)}.
     */
    @Override
    public void removeAnnotations(List<String> uuidList) {
        // The order matters: the delete runs first, so only modified, non-new rows remain for the
        // mark. For example, with A new and B modified but not new, A's row is removed and B is
        // kept with deleted=true.
        deleteUnsyncedInList(uuidList);
        markDeletedInList(uuidList);
    }


    /**
     * Marks all annotations whose uuids are present in the list as deleted.
     */
    private void markDeletedInList(List<String> uuidList) {
        // The template's {in_args} is rewritten for the list size, and the uuids are bound in list
        // order through toArray.
        String args = markDeletedInStatement.getSql();
        String sql = expandInArgs(args, uuidList.size());
        // A fresh statement is built on each call because its SQL depends on how many uuids are
        // passed.
        new UpdateStatement<Annotation>
                (
                        tableInfo,
                        getSourceRequest(),
                        sql
                )
                .execute(uuidList.toArray());
    }

    /**
     * Deletes the new or unmodified annotations whose uuids are present in the list.
     */
    private void deleteUnsyncedInList(List<String> uuidList) {
        // Same expansion as markDeletedInList, applied to the delete template.
        String sql = deleteUnsyncedInStatement.getSql();
        sql = expandInArgs(sql, uuidList.size());
        new UpdateStatement<Annotation>
                (
                        tableInfo,
                        getSourceRequest(),
                        sql
                )
                .execute(uuidList.toArray());
    }



    @Override
    public void markAllForceSync() {
        // Sets force_sync on every row of the table without any WHERE filter.
        forceSyncAll.execute();
    }

    /**
     * Returns the list of new annotations.
     */
    @Override
    public List<Annotation> getNewAnnotations() {
        return newAnnotations.execute();
    }

    /**
     * Returns the number of unsynced annotations.
     */
    @Override
    public Integer getUnsyncedCount() {
        // count(*) comes back as a Long and is narrowed to an int here.
        return countUnsynced.execute().intValue();
    }

    /**
     * Marks the annotation deleted.
     */
    @Override
    public void markAnnotationDeleted(String uuid) {
        // The row is kept with deleted=true, but its group mappings are removed at once; its place
        // and content rows are left in place.
        markDeletedStatement.execute(uuid);
        deleteMappingsByAnnotation.execute(uuid);
    }

    @Override
    public void insertMapping(String annotationUuid, String groupUuid) {
        // The UNIQUE constraint created in afterTableCreated makes the database reject a pair that
        // is already stored.
        insertMappingStatement.execute(annotationUuid, groupUuid);
    }

    /**
     * Returns uuids of all deleted annotations.
     */
    @Override
    public List<String> getDeletedUuids() {
        return deletedUuids.execute();
    }

    /**
     * Returns the uuids of all annotations that need an update.
     */
    @Override
    public List<String> getUuidsNeedingUpdate() {
        return uuidsNeedingUpdate.execute();
    }

    /**
     * @param groupUuid the uuid of group
     */
    @Override
    public void setDefaultGroup(String groupUuid) {
        // Overwrites any earlier default; getDefaultGroup reads the same key.
        preferences.putString(DEFAULT_GROUP_KEY,groupUuid);
    }

    @Override
    protected void afterTableCreated() {
        // Builds the DDL for the mapping table from a template, so that table exists next to the
        // entity table.
        String sql = "CREATE TABLE {table} ({scheme})";
        sql = sql.replace("{table}", "annotation_to_group");
        sql = sql.replace("{scheme}",
                "annotation_uuid VARCHAR, group_uuid VARCHAR, CONSTRAINT UC_Mapping UNIQUE " +
                        "(annotation_uuid,group_uuid)");

        createTableStatement("annotation_to_group", sql).execute();


    }

    /**
     * @return uuid of the default group or "personal"
     */
    @Override
    public String getDefaultGroup() {
        String result = preferences.getString(DEFAULT_GROUP_KEY);

        // When nothing has been stored yet, the fixed group "personal" is returned.
        return result == null ? "personal" : result;
    }

    @Override
    public List<String> getSingleGroupUuids(List<String> annotationUuids) {
        String sql = expandInArgs(singleGroupUuidsQuery.getSql(), annotationUuids.size());
        ListQuery2<Annotation, String> query = new ListQuery2<>(tableInfo, getSourceRequest(), sql);
        return query.execute(annotationUuids.toArray());
    }

    @Override
    public void deleteAll() {
        // Empties the entity table through the superclass first, then removes every mapping row.
        super.deleteAll();
        deleteAllMappings.execute();
    }

    @Override
    public void deleteAnnotations(List<String> purgedUuids) {
        // Deletes the listed rows whatever their sync flags; unlike purgeAnnotation, it leaves
        // mappings, places and contents untouched.
        String sql = deleteInStatement.getSql();
        sql = expandInArgs(sql, purgedUuids.size());
        UpdateStatement<Annotation> statement = new UpdateStatement(tableInfo, getSourceRequest(),
                sql);
        statement.execute(purgedUuids.toArray());
    }

    @Override
    public void purgeAnnotation(String uuid) {
        // Unlike markAnnotationDeleted, this removes the row itself with its places and contents.
        deleteStatement.execute(uuid);
        // Mappings, places and contents are removed by annotation uuid, so each runs even if the
        // annotation row was already gone.
        deleteMappingsByAnnotation.execute(uuid);
        deletePlacesByAnnotation.execute(uuid);
        deleteContentsByAnnotation.execute(uuid);
    }


    @Override
    public void deleteMappingsForAnnotation(String annotationUuid) {
        deleteMappingsByAnnotation.execute(annotationUuid);
    }

    @Override
    public List<String> getAnnotationUuidsForGroup(String groupUuid) {
        return annotationUuidsQuery.execute(groupUuid);
    }

    @Override
    public void deleteMappingsForGroup(String groupUuid) {
        deleteMappingsByGroup.execute(groupUuid);
    }

    @Override
    public List<String> getGroupUuidsForAnnotation(String annotationUuid) {
        return groupUuidsQuery.execute(annotationUuid);
    }

    @Override
    public boolean hasNonMasterGroups(String annotationUuid) {
        Long result = countNonMasterMappings.execute(annotationUuid);
        // True as soon as one mapping matches the count described at the field's query.
        return result > 0;
    }

    // Declared after the constructor but still assigned there, as every final field must be.
    private final UpdateStatement<Annotation> deleteMappingsByGroup;

    /**
     * Returns the list of modified, but not new annotations.
     */
    @Override
    public List<Annotation> getModifiedAnnotations() {
        return modifiedAnnotations.execute();
    }

    private final SingleValueQuery<Annotation, Long> countNonMasterMappings;

    private final UpdateStatement<Annotation> deleteAllMappings;
    // Key in the property store under which the default group uuid is stored.
    private static final String DEFAULT_GROUP_KEY = "annotations.default.group";

}
