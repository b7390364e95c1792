package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;

import java.util.List;

/**
 * The search history in the search_query table: one row per query (text, versions, type and
 * target), newest first. A repeated search updates the date of its row instead of adding one.
 */
public class SearchStore extends AbstractDao<SearchQuery> {

    private final ListQuery<SearchQuery> queriesQuery;
    private final RowQuery<SearchQuery> findQuery;
    private final RowQuery<SearchQuery> findWithoutVersionsQuery;
    private final UpdateStatement<SearchQuery> trimStatement;

    public SearchStore(ApiContext context) {
        super(context, SearchQuery.class);
        // For equal dates the newer id comes first, so the order is stable.
        queriesQuery = createListQuery("SELECT {entity} FROM {table} ORDER BY date DESC, {id} DESC");
        findQuery = createRowQuery("SELECT {entity} FROM {table} WHERE query_string=? AND version_ids=?"
                + " AND search_type=? AND target=? ORDER BY date DESC, {id} DESC LIMIT 1");
        // In SQL "version_ids=?" never matches NULL, so queries without versions need the IS NULL
        // form.
        findWithoutVersionsQuery = createRowQuery("SELECT {entity} FROM {table} WHERE query_string=?"
                + " AND version_ids IS NULL AND search_type=? AND target=? ORDER BY date DESC, {id} DESC LIMIT 1");
        // Uses the same order as getQueries, so the rows kept are the ones listed first.
        trimStatement = createUpdate("DELETE FROM {table} WHERE {id} NOT IN"
                + " (SELECT {id} FROM {table} ORDER BY date DESC, {id} DESC LIMIT ?)");
    }

    /**
     * The stored queries, newest first.
     */
    public List<SearchQuery> getQueries() {
        return queriesQuery.execute();
    }

    /**
     * The stored row of the same query, or null.
     *
     * @param versionIdString the JSON form of the query's version ids (SearchQuery.getVersionIdString())
     */
    public SearchQuery find(String queryString, String versionIdString, SearchQuery.SearchType searchType,
                            SearchQuery.Target target) {
        // The query is picked by whether the version ids are null; both forms return at most one
        // row, the newest.
        if (versionIdString == null) {
            return findWithoutVersionsQuery.execute(queryString, searchType.getDbValue(), target.getDbValue());
        }
        return findQuery.execute(queryString, versionIdString, searchType.getDbValue(), target.getDbValue());
    }

    /**
     * Keeps the newest maxCount queries and deletes the older ones.
     */
    public void trim(int maxCount) {
        // SQLite treats a negative LIMIT as no limit, which would keep every row. Clamping makes
        // trim(-1) delete all rows, like trim(0).
        trimStatement.execute(Math.max(0, maxCount));
    }

    /**
     * The history is kept across documents, so opening one changes nothing in it.
     */
    public void onDocumentOpened(long documentId) {
    }
}
