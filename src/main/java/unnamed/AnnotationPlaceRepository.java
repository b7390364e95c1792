package unnamed;

import com.cyvotra.mylbw.model.AnnotationPlace;

import java.util.List;

/**
 * Data store for annotation places that also holds document metadata: description, keywords,
 * labels, tags and author.
 */
public interface AnnotationPlaceRepository extends DataStore<AnnotationPlace> {
    void setDescription(String description);

    void setKeywords(List<String> keywords);

    void setLabels(List<String> labels);

    List<String> getTags();

    List<AnnotationPlace> getRecentPlaces();

    Integer getPageCount();

    void setAuthor(String author);

    /**
     * Lookup is scoped to one version, using a position inside it.
     */
    List<AnnotationPlace> findPlacesInRange(long versionId, int position);

    List<String> getLabels();

    List<AnnotationPlace> getAllPlaces();

    List<AnnotationPlace> findPlacesByVersion(long versionId);

    List<AnnotationPlace> findPlacesByName(String name);

    List<Integer> findIdsByVersion(long versionId);
}
