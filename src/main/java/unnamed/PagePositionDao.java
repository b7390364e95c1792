package unnamed;

import com.cyvotra.mylbw.model.PagePosition;

import java.util.List;

/**
 * Where each page of a version sits: one row per (version, page), its position being the page
 * number in that version. A trial version has rows for its trial pages only.
 */
public class PagePositionDao extends AbstractDao<PagePosition> implements PagePositionStore {

    private final ListQuery2<PagePosition, Integer> positionsQuery;
    private final ListQuery<PagePosition> byPositionQuery;
    private final UpdateStatement<PagePosition> deleteByVersion;

    public PagePositionDao(ApiContext context) {
        super(context, PagePosition.class);
        positionsQuery = createColumnQuery("SELECT position FROM {table} WHERE version_id=? ORDER BY position");
        byPositionQuery = createListQuery("SELECT {entity} FROM {table} WHERE version_id=? AND position=?");
        deleteByVersion = createUpdate("DELETE FROM {table} WHERE version_id=?");
    }

    /** The table has no single key: a page is stored once per version. */
    @Override
    protected GeneratedKeysQuery<PagePosition> buildMergeStatement() {
        // MERGE with KEY updates the row of the same version and page if there is one, else
        // inserts it.
        return createInsertStatement("MERGE INTO {table} ({insert_fields}) KEY(version_id,page_id) VALUES ({insert_parameters})");
    }

    /** Index of the page among the version's pages in page order, -1 if the version lacks it. */
    @Override
    public int findPageIndex(long versionId, int page) {
        // The numbers come ascending, so the index is zero-based. Example: trial pages 1, 2, 5
        // give 2 for page 5 and -1 for page 3.
        return getPageNumbers(versionId).indexOf(page);
    }

    @Override
    public void removePages(long versionId) {
        // Removes every position of the version at once.
        deleteByVersion.execute(versionId);
    }

    /** The position of the page with that number in the version, or null. */
    @Override
    public PagePosition getPagePosition(long versionId, int page) {
        List<PagePosition> found = byPositionQuery.execute(versionId, page);
        // Only the first row is used if several share the position.
        return found == null || found.isEmpty() ? null : found.get(0);
    }

    /** The page numbers the version has, ascending. */
    @Override
    public List<Integer> getPageNumbers(long versionId) {
        // Runs the query on every call, findPageIndex included.
        return positionsQuery.execute(versionId);
    }
}
