/*
 * Data access for Document rows: it lists documents by category or with no category, lists ids
 * that are flagged for a cover update or not yet updated, and deletes documents. The queries are
 * built once, in the constructor, from templates whose {entity}, {table} and {id} placeholders are
 * filled in by the base class. A row mapper registered there gives each loaded Document a cover
 * path from the file store.
 */
package unnamed;

import com.cyvotra.mylbw.model.Document;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.List;

public class DocumentDao extends AbstractDao<Document> implements DocumentRepository {

    /**
     * Each query is built once and reused; only byCategory takes a parameter, the category id.
     */
    private final ListQuery<Document> byCategory;
    private final ListQuery<Document> uncategorized;
    private final ListQuery2<Document, Long> allIds;
    private final ListQuery2<Document, Long> idsNeedingCoverUpdate;
    private final ListQuery2<Document, Long> idsNotUpdated;
    private final SingleValueQuery<Document, Long> countNotUpdated;

    public DocumentDao(ApiContext ctx) {
        super(ctx, Document.class);
        // The listener must be set before any query runs, so that every Document read from a row
        // gets its cover path.
        setListener(new CoverPathFiller(ctx.getFileStore()));

        // The join returns a document once for each link row that points at the given category.
        byCategory = createListQuery(
            "SELECT {entity} "
            + "FROM {table} "
            + "JOIN document_to_category on {table}.id=document_to_category.document_id "
            + "WHERE document_to_category.category_id=?");

        // The correlated count picks documents that have no link row in document_to_category at
        // all.
        uncategorized = createListQuery(
            "SELECT {entity} "
            + "FROM {table} "
            + "WHERE (SELECT count(*) FROM document_to_category WHERE {table}.id=document_to_category.document_id)=0");

        allIds = createColumnQuery("SELECT {id} FROM {table}");

        idsNeedingCoverUpdate = createColumnQuery(
            "SELECT {id} FROM {table} "
            + "WHERE need_update_cover=true");

        idsNotUpdated = createColumnQuery("SELECT {id} FROM {table} WHERE updated=false");

        // Counts ids only, for the boolean check in hasNotUpdated.
        countNotUpdated = createValueQuery("SELECT count({id}) FROM {table} WHERE updated=false");
    }

    @Override
    public List<Long> findIdsNeedingCoverUpdate() {
        return idsNeedingCoverUpdate.execute();
    }

    @Override
    public boolean hasNotUpdated() {
        // True as soon as at least one row still has updated=false.
        return countNotUpdated.execute().intValue() > 0;
    }

    @Override
    public void deleteByIds(List<Long> documentIds) {
        // One version repository from the connection source serves the whole loop.
        final VersionRepository deleter = getConnectionSource().getVersionRepository();
        // For each id the versions are removed before the document row; an empty list deletes
        // nothing.
        for (final Long documentId : documentIds) {
            deleter.deleteByDocumentId(documentId);
            deleteById(documentId);
        }
    }

    @Override
    public List<Document> findUncategorized() {
        return uncategorized.execute();
    }

    @Override
    public List<Long> findIdsNotUpdated() {
        return idsNotUpdated.execute();
    }

    @Override
    public List<Document> findByCategory(long categoryId) {
        return byCategory.execute(categoryId);
    }

    @Override
    public List<Long> findAllIds() {
        return allIds.execute();
    }

    /**
     * Row mapper that derives the cover path from the document id rather than from a column.
     */
    private static final class CoverPathFiller implements RowMapper<Document> {
        private final FileStore paths;
        CoverPathFiller(final FileStore paths) {
            this.paths = paths;
        }
        @Override
        public void mapRow(final Document obj, final ResultSet rs) throws IOException {
            // The canonical path of the cover file is stored; getCanonicalPath may throw
            // IOException, which mapRow declares.
            obj.setCoverPath(paths.getCoverFile( obj.getDocumentId()).getCanonicalPath());
        }
    }
}
