package unnamed;

import com.cyvotra.mylbw.model.AnnotationPlace;

import java.util.List;

/**
 * Storage of annotation places (where on which pages of a version an annotation sits) with their
 * sync state.
 */
public interface AnnotationPlaceRepository extends DataStore<AnnotationPlace> {
    List<AnnotationPlace> getNewPlaces();

    /** Modified places that are not new. */
    List<AnnotationPlace> getModifiedPlaces();

    List<String> getDeletedIds();

    /** Uuids of places whose data must be fetched from the server. */
    List<String> getUuidsNeedingUpdate();

    void markDeleted(String uuid);

    /** The places of an annotation. */
    List<AnnotationPlace> findByAnnotation(String annotationUuid);

    /** The places of a version that are not deleted. */
    List<AnnotationPlace> getPlaces(long versionId);

    /** The places of a version that cover the page. */
    List<AnnotationPlace> getPlacesOnPage(long versionId, int page);

    /** Numbers of the pages of a version where places start, ascending. */
    List<Integer> getPageNumbers(long versionId);

    /** Number of new, modified or deleted places. */
    int countModified();
}
