/*
 * Reads and deletes page rows through statements built once in the constructor: the page ids of a
 * document, removal of pages no page_position row refers to, and the distinct start pages of a
 * version's live annotations, split into bookmarks and all other types.
 */
package unnamed;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.Page;

import java.util.List;

/**
 * Pages of documents; page_position says which versions contain them.
 */
public class PageDao extends AbstractDao<Page> implements PageRepository {

    private final ListQuery2<Page, Long> idsByDocument;
    private final UpdateStatement<Page> deleteUnused;
    private final ListQuery2<Page, Integer> bookmarkedPages;
    private final ListQuery2<Page, Integer> annotatedPages;

    public PageDao(ApiContext context) {
        super(context, Page.class);
        idsByDocument = createColumnQuery("SELECT {id} FROM {table} WHERE document_id=?");
        deleteUnused = createUpdate("DELETE FROM {table} WHERE NOT EXISTS (SELECT NULL FROM page_position WHERE page_position.page_id={table}.{id})");
        // The %s placeholder takes the comparison operator, so one query text serves both lists;
        // both skip deleted places and deleted annotations and return each start page once, in
        // ascending order.
        String pagesOfType = "SELECT DISTINCT place.start_page FROM place JOIN annotation ON place.annotation_uuid=annotation.uuid"
                + " WHERE place.version_id=? AND place.deleted=false AND annotation.deleted=false AND annotation.type%s?"
                + " ORDER BY place.start_page";
        // With "=" only the bookmark type matches; with "<>" every other annotation type does, and
        // both are compared against the bookmark's database value.
        bookmarkedPages = createColumnQuery(String.format(pagesOfType, "="));
        annotatedPages = createColumnQuery(String.format(pagesOfType, "<>"));
    }

    @Override
    public List<Long> getPageIds(long documentId) {
        return idsByDocument.execute(documentId);
    }

    @Override
    public void deleteUnusedPages() {
        deleteUnused.execute();
    }

    @Override
    public List<Integer> findBookmarkedPages(long documentId, long versionId) {
        return bookmarkedPages.execute(versionId, Annotation.AnnotationType.AnnotTypeBookmark.getDbValue());
    }

    @Override
    public List<Integer> findAnnotatedPages(long versionId, long documentId) {
        return annotatedPages.execute(versionId, Annotation.AnnotationType.AnnotTypeBookmark.getDbValue());
    }
}
