/*
 * Answers sync and display lookups over annotation places through queries built once in the
 * constructor. For sync, rows are split by flags: is_new, modified without is_new, deleted, and
 * need_update. Display reads cover only a version's places that are not deleted, either by page or
 * as the distinct start pages.
 */
package unnamed;

import com.cyvotra.mylbw.model.AnnotationPlace;

import java.util.List;

/**
 * Table place: the places of annotations with their sync state.
 */
public class PlaceDao extends AbstractDao<AnnotationPlace> implements AnnotationPlaceRepository {

    private final ListQuery<AnnotationPlace> newQuery;
    private final ListQuery<AnnotationPlace> modifiedQuery;
    private final ListQuery2<AnnotationPlace, String> deletedQuery;
    private final ListQuery2<AnnotationPlace, String> needUpdateQuery;
    private final UpdateStatement<AnnotationPlace> markDeletedStatement;
    private final ListQuery<AnnotationPlace> byAnnotationQuery;
    private final ListQuery<AnnotationPlace> byVersionQuery;
    private final ListQuery<AnnotationPlace> onPageQuery;
    private final ListQuery2<AnnotationPlace, Integer> pageNumbersQuery;
    private final SingleValueQuery<AnnotationPlace, Long> modifiedCount;

    public PlaceDao(ApiContext context) {
        super(context, AnnotationPlace.class);
        newQuery = createListQuery("SELECT {entity} FROM {table} WHERE is_new=true");
        modifiedQuery = createListQuery("SELECT {entity} FROM {table} WHERE is_new=false AND modified=true");
        deletedQuery = createColumnQuery("SELECT {id} FROM {table} WHERE deleted=true");
        needUpdateQuery = createColumnQuery("SELECT {id} FROM {table} WHERE need_update=true");
        // Only sets the flag; the row stays, so its id keeps coming back from getDeletedIds, and
        // version and page reads skip it.
        markDeletedStatement = createUpdate("UPDATE {table} SET deleted=true WHERE {id}=?");
        byAnnotationQuery = createListQuery("SELECT {entity} FROM {table} WHERE annotation_uuid=?");
        byVersionQuery = createListQuery("SELECT {entity} FROM {table} WHERE version_id=? AND deleted=false");
        // A place covers a page when the page lies in its inclusive start_page..end_page range, so
        // the page is bound twice, once per bound. For a place spanning pages 3 to 5, page 4
        // matches and page 6 does not.
        onPageQuery = createListQuery("SELECT {entity} FROM {table} WHERE version_id=? AND deleted=false AND start_page<=? AND end_page>=?");
        // Lists each start page once, in ascending order; a page that lies inside a multi-page
        // place but is not its start is not listed.
        pageNumbersQuery = createColumnQuery("SELECT DISTINCT start_page FROM {table} WHERE version_id=? AND deleted=false ORDER BY start_page");
        // Counts every row with any pending change, counting a row once even when it has several
        // flags set. Deleted rows count here as well, so this can exceed new plus modified places.
        modifiedCount = createValueQuery("SELECT count(*) FROM {table} WHERE is_new=true OR modified=true OR deleted=true");
    }

    @Override
    public List<AnnotationPlace> getNewPlaces() {
        return newQuery.execute();
    }

    @Override
    public List<AnnotationPlace> getModifiedPlaces() {
        return modifiedQuery.execute();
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
    public void markDeleted(String uuid) {
        markDeletedStatement.execute(uuid);
    }

    @Override
    public List<AnnotationPlace> findByAnnotation(String annotationUuid) {
        return byAnnotationQuery.execute(annotationUuid);
    }

    @Override
    public List<AnnotationPlace> getPlaces(long versionId) {
        return byVersionQuery.execute(versionId);
    }

    @Override
    public List<AnnotationPlace> getPlacesOnPage(long versionId, int page) {
        return onPageQuery.execute(versionId, page, page);
    }

    @Override
    public List<Integer> getPageNumbers(long versionId) {
        return pageNumbersQuery.execute(versionId);
    }

    @Override
    public int countModified() {
        return modifiedCount.execute().intValue();
    }
}
