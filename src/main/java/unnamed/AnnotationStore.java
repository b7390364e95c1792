package unnamed;

import com.cyvotra.mylbw.model.Annotation;

import java.util.List;

/**
 * Storage of annotations with their sync state and their group mappings
 * (table annotation_to_group).
 */
public interface AnnotationStore extends DataStore<Annotation> {

    /** Deletes new or unmodified annotations of the list and marks the others deleted. */
    void removeAnnotations(List<String> uuids);

    void markAllForceSync();

    List<Annotation> getNewAnnotations();

    /** Modified annotations that are not new. */
    List<Annotation> getModifiedAnnotations();

    /** Number of new, modified or deleted annotations. */
    Integer getUnsyncedCount();

    /** Marks the annotation deleted and removes its group mappings. */
    void markAnnotationDeleted(String uuid);

    List<String> getDeletedUuids();

    List<String> getUuidsNeedingUpdate();

    /** Deletes the listed annotations whatever their sync state; their mappings stay. */
    void deleteAnnotations(List<String> uuids);

    /** Deletes the annotation and its group mappings. */
    void purgeAnnotation(String uuid);

    void insertMapping(String annotationUuid, String groupUuid);

    void deleteMappingsForAnnotation(String annotationUuid);

    void deleteMappingsForGroup(String groupUuid);

    List<String> getAnnotationUuidsForGroup(String groupUuid);

    List<String> getGroupUuidsForAnnotation(String annotationUuid);

    /** Those of the listed annotations that belong to exactly one group. */
    List<String> getSingleGroupUuids(List<String> annotationUuids);

    /** True when the annotation is in a master group or in no group. */
    boolean hasNonMasterGroups(String annotationUuid);

    void setDefaultGroup(String groupUuid);

    /** The default group's uuid, "personal" when none was set. */
    String getDefaultGroup();
}
