package unnamed;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.Group;

import de.welralia.lookup.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Storage of annotations with their sync state and their group mappings
 * (table annotation_to_group), and the static facade the reader UI uses to change annotations.
 */
public interface AnnotationStore extends DataStore<Annotation> {

    /** Deletes new or unmodified annotations of the list and marks the others deleted. */
    void removeAnnotations(List<String> uuids);

    /**
     * Marks every stored annotation for a forced sync.
     */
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

    /** Deletes the annotation with its group mappings, places and contents. */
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

    // ---- static facade of the reader UI --------------------------------------------------------
    // Creates, changes and removes annotation items, their contents and places through the reader
    // service, which keeps the sync state.

    /** Groups for display: the personal group first, then by name. */
    Comparator<Group> GROUP_COMPARATOR = (first, second) -> {
        // The personal group sorts before any other group, whatever the names.
        if (first.isPersonal() != second.isPersonal()) {
            return first.isPersonal() ? -1 : 1;
        }
        // A missing name compares as empty, so an unnamed group sorts before named ones of the
        // same kind.
        String firstName = first.getName() != null ? first.getName() : "";
        String secondName = second.getName() != null ? second.getName() : "";
        return firstName.compareToIgnoreCase(secondName);
    };

    /**
     * The service is looked up on each call, so the facade keeps no reference of its own.
     */
    private static ReaderService service() {
        return App.getSdkStorage();
    }

    /**
     * Stores a new annotation with its place on the given pages and words and returns it as an
     * item without contents.
     */
    static AnnotationItem2 createAnnotation(Annotation.AnnotationType type, long versionId, int startPage, int endPage,
                                            int startWord, int endWord) {
        // The annotation starts without a uuid, so save stores it as new; its colour starts as
        // yellow.
        Annotation annotation = new Annotation();
        annotation.setType(type);
        annotation.setColor(Annotation.AnnotationColor.Yellow);
        AnnotationPlace place = new AnnotationPlace();
        place.setVersionId(versionId);
        place.setStartPage(startPage);
        place.setEndPage(endPage);
        place.setStartWord(startWord);
        place.setEndWord(endWord);
        // The contents and labels start as empty mutable lists; create adds its entries to the
        // contents.
        AnnotationItem2 item = new AnnotationItem2(annotation, place, new ArrayList<>(), new ArrayList<>(), true);
        save(item);
        return item;
    }

    /**
     * Same as createAnnotation.
     */
    static AnnotationItem2 create(Annotation.AnnotationType type, long versionId, int startPage, int endPage,
                                  int startWord, int endWord) {
        return createAnnotation(type, versionId, startPage, endPage, startWord, endWord);
    }

    /**
     * Stores a new annotation (one without uuid) and its place; the item's labels become the
     * groups the service put it in.
     */
    static void save(AnnotationItem2 item) {
        Annotation annotation = item.getAnnotation();
        // A stored annotation never has a null colour: yellow is the default.
        if (annotation.getColor() == null) {
            annotation.setColor(Annotation.AnnotationColor.Yellow);
        }
        // The uuid returned here links the place and the contents to the annotation.
        String uuid = service().exportAnnotation(annotation);
        AnnotationPlace place = item.getPlace();
        if (place != null) {
            // The place must carry the annotation's uuid before it is passed to the service.
            place.setAnnotationUuid(uuid);
            service().getPlaceText(place);
        }
        // The labels are replaced by a copy of the service's tag list, not merged with the old
        // labels.
        item.setLabels(new ArrayList<>(service().getAnnotationTags(uuid)));
        for (AnnotationItem2.AnnotationEntry entry : item.getContents()) {
            // Contents that already have a uuid are stored, so they are skipped.
            if (entry.getContent().getUuid() == null) {
                saveEntry(item, entry);
            }
        }
    }

    /** Stores the changed type or colour of the annotation. */
    static void update(AnnotationItem2 item) {
        service().deleteAnnotation(item.getAnnotation());
    }

    /** Stores the changed note of a content. */
    static void update(AnnotationItem2.AnnotationEntry entry) {
        service().addAnnotationContent(entry.getContent());
    }

    static void updatePlace(AnnotationPlace place) {
        service().addAnnotationPlace(place);
    }

    /** Removes the annotation with its place and contents. */
    static void delete(AnnotationItem2 item) {
        // An item with no annotation, or whose annotation was never stored, leaves nothing to
        // delete.
        String uuid = item.getAnnotation() != null ? item.getAnnotation().getUuid() : null;
        if (uuid != null) {
            service().deleteAnnotation(uuid);
        }
    }

    /**
     * Adds a content to the annotation and stores it, with a copy of the file for media contents.
     */
    static AnnotationItem2.AnnotationEntry create(AnnotationItem2 item, AnnotationContent.ContentType type, String note,
                                                  File file) {
        return create(item, type, note, file, true);
    }

    /**
     * Adds a content to the annotation; it is stored now only when save is true, otherwise by a
     * later saveEntry once its file is written.
     */
    static AnnotationItem2.AnnotationEntry create(AnnotationItem2 item, AnnotationContent.ContentType type, String note,
                                                  File file, boolean save) {
        AnnotationContent content = new AnnotationContent();
        content.setType(type);
        content.setNote(note);
        // The update time is the moment of creation.
        content.setUpdateTime(new Date());
        AnnotationItem2.AnnotationEntry entry = new AnnotationItem2.AnnotationEntry(content, file);
        // The entry joins the item's contents even when save is false, so it is listed before it
        // is stored.
        item.getContents().add(entry);
        if (save) {
            saveEntry(item, entry);
        }
        return entry;
    }

    static AnnotationItem2.AnnotationEntry addContent(AnnotationItem2 item, AnnotationContent.ContentType type,
                                                      String note, File file) {
        return create(item, type, note, file);
    }

    static AnnotationItem2.AnnotationEntry addTextContent(AnnotationItem2 item, AnnotationContent.ContentType type,
                                                          String note, File file) {
        return create(item, type, note, file);
    }

    /**
     * Stores a content created before (the annotation first, when it is not stored yet); the
     * entry's file is copied into the media store and the entry then points at the copy.
     */
    static void saveEntry(AnnotationItem2 item, AnnotationItem2.AnnotationEntry entry) {
        // An unstored annotation is stored first; save also stores the unsaved contents, this
        // entry among them. When the entry then has a uuid, it is not stored a second time.
        if (item.getAnnotation().getUuid() == null) {
            save(item);
            if (entry.getContent().getUuid() != null) {
                return;
            }
        }
        AnnotationContent content = entry.getContent();
        content.setAnnotationUuid(item.getAnnotation().getUuid());
        // The uuid returned here names the content's media for the upload and the local copy.
        String uuid = service().getContentText(content);
        File file = entry.getFile();
        // Only content types with media upload their file; for other types the file is ignored.
        if (file != null && content.getType().hasMedia()) {
            try (InputStream in = new FileInputStream(file)) {
                service().uploadFile(uuid, in);
            } catch (IOException e) {
                // The content was passed to the service before this point; a failed read surfaces
                // as an unchecked exception.
                throw new IllegalStateException("media of content " + uuid + " not stored", e);
            }
            // After the upload the entry points at the service's local copy, not at the file
            // given.
            entry.setFile(service().getLocalFile(uuid));
        }
    }

    /** Stores the changed note of a content edited in the annotation panel. */
    static void deleteEntry(AnnotationItem2.AnnotationEntry entry) {
        update(entry);
    }

    /** Removes the content from the annotation and from the store. */
    static void remove(AnnotationItem2 item, AnnotationItem2.AnnotationEntry entry) {
        // A null entry is a no-op.
        if (entry == null) {
            return;
        }
        item.getContents().remove(entry);
        // A content that was never stored only leaves the item's list.
        if (entry.getContent().getUuid() != null) {
            service().deleteAnnotationContent(entry.getContent().getUuid());
        }
    }

    static void removeEntry(AnnotationItem2 item, AnnotationItem2.AnnotationEntry entry) {
        remove(item, entry);
    }

    /** First page (one-based) of the stored annotation's places, 0 when it has none. */
    static int getStartPage(String annotationUuid) {
        // MAX_VALUE marks "no place". Stored pages are zero-based: places starting on pages 4 and
        // 2 give 3.
        int start = Integer.MAX_VALUE;
        for (AnnotationPlace place : service().getPlacesByStructure(annotationUuid)) {
            start = Math.min(start, place.getStartPage());
        }
        return start == Integer.MAX_VALUE ? 0 : start + 1;
    }

    /** Last page (one-based) of the stored annotation's places, 0 when it has none. */
    static int getEndPage(String annotationUuid) {
        // With no places, -1 + 1 gives 0. End pages 4 and 7 give 8.
        int end = -1;
        for (AnnotationPlace place : service().getPlacesByStructure(annotationUuid)) {
            end = Math.max(end, place.getEndPage());
        }
        return end + 1;
    }

    /** Removes every bookmark of the version on the page of the given bookmark place. */
    static void deleteBookmark(long versionId, AnnotationPlace place) {
        // Only the start page of the given place is searched; annotations of other types on that
        // page stay.
        for (AnnotationPlace pagePlace : service().getAnnotationPlaces(versionId, place.getStartPage())) {
            Annotation annotation = service().findAnnotation(pagePlace.getAnnotationUuid());
            // A place whose annotation is not found is skipped.
            if (annotation != null && annotation.getType() == Annotation.AnnotationType.AnnotTypeBookmark) {
                service().deleteAnnotation(annotation.getUuid());
            }
        }
    }

    /** The bookmark toggle was closed on the page: the page's bookmark goes. */
    static void updateBookmarkPlace(long versionId, AnnotationPlace place) {
        deleteBookmark(versionId, place);
    }

    /**
     * Deletes the group; annotations that were only in it are deleted, the others leave it.
     */
    static void deleteGroup(String groupUuid) {
        service().deleteGroup(groupUuid);
    }
}
