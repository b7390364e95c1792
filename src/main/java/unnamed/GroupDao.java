/*
 * Keeps annotation groups in a table with is_new, modified, deleted and need_update flags, and
 * serves the lists a sync needs: new groups, modified groups, ids of deleted groups and uuids to
 * refresh. All queries are prepared once in the constructor and only run later. The personal group
 * is inserted after the table is created and again after every deleteAll, so the table is not left
 * without it.
 */
package unnamed;

import com.cyvotra.mylbw.model.Group;

import java.util.List;

/**
 * Annotation groups with their sync state. The personal group always exists.
 */
public class GroupDao extends AbstractDao<Group> implements GroupRepository {

    private final ListQuery<Group> modifiedQuery;
    private final ListQuery<Group> newQuery;
    private final ListQuery2<Group, String> deletedQuery;
    private final ListQuery2<Group, String> needUpdateQuery;
    private final ListQuery<Group> activeQuery;
    private final ListQuery<Group> sortedQuery;
    private final SingleValueQuery<Group, Long> modifiedCount;

    public GroupDao(ApiContext context) {
        super(context, Group.class);
        // Requires is_new=false, so a group that is both new and modified is listed only by
        // newQuery.
        modifiedQuery = createListQuery("SELECT {entity} FROM {table} WHERE is_new=false AND modified=true AND deleted=false");
        newQuery = createListQuery("SELECT {entity} FROM {table} WHERE is_new=true AND deleted=false");
        deletedQuery = createColumnQuery("SELECT {id} FROM {table} WHERE deleted=true");
        needUpdateQuery = createColumnQuery("SELECT {id} FROM {table} WHERE need_update=true");
        activeQuery = createListQuery("SELECT {entity} FROM {table} WHERE deleted=false");
        // Group.PERSONAL is bound to the ?, so the row whose id equals it gets sort key 0 and
        // comes first; the rest follow by name.
        sortedQuery = createListQuery("SELECT {entity} FROM {table} WHERE deleted=false"
                + " ORDER BY CASE WHEN {id}=? THEN 0 ELSE 1 END, name");
        // Counts the rows with any unsent change; a row that is both new and deleted counts once.
        modifiedCount = createValueQuery("SELECT count(*) FROM {table} WHERE is_new=true OR modified=true OR deleted=true");
    }

    @Override
    protected void afterTableCreated() {
        addPersonalGroup();
    }

    /** Deletes all groups; the personal group is created again. */
    @Override
    public void deleteAll() {
        super.deleteAll();
        addPersonalGroup();
    }

    private void addPersonalGroup() {
        // Inserts only when no row has this id, so repeated calls add nothing. Group.PERSONAL
        // fills uuid, name and the check value. The row is master and unshared with every sync
        // flag false, so of the queries here only activeQuery and sortedQuery return it.
        createUpdate("INSERT INTO {table} (uuid,name,is_master,is_shared,is_new,modified,deleted,need_update)"
                + " SELECT ?,?,TRUE,FALSE,FALSE,FALSE,FALSE,FALSE FROM DUAL"
                + " WHERE NOT EXISTS (SELECT NULL FROM {table} WHERE {id}=?)")
                .execute(Group.PERSONAL, Group.PERSONAL, Group.PERSONAL);
    }

    @Override
    public List<Group> getModifiedGroups() {
        return modifiedQuery.execute();
    }

    @Override
    public List<Group> getNewGroups() {
        return newQuery.execute();
    }

    @Override
    public List<String> getDeletedIds() {
        return deletedQuery.execute();
    }

    @Override
    public List<String> getUuidsNeedingUpdate() {
        return needUpdateQuery.execute();
    }

    @Override
    public List<Group> getActiveGroups() {
        return activeQuery.execute();
    }

    @Override
    public List<Group> getSortedGroups() {
        return sortedQuery.execute(Group.PERSONAL);
    }

    @Override
    public int countModified() {
        return modifiedCount.execute().intValue();
    }
}
