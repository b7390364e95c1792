package unnamed;

import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.MimeType;

import java.util.List;

/**
 * Storage of annotation contents (notes, images, sounds) and the download state of their media.
 */
public interface AnnotationStore2 extends DataStore<AnnotationContent> {
    List<AnnotationContent> getOctetStreamContents();

    List<AnnotationContent> getNewContents();

    List<AnnotationContent> getModifiedContents();

    List<AnnotationContent> getByAnnotationUuid(String annotationUuid);

    /** Uuids of media contents whose media is not downloaded. */
    List<String> getUndownloadedUuids();

    List<String> getDeletedUuids();

    /** Uuids of contents whose data must be fetched from the server. */
    List<String> getNeedUpdateUuids();

    int getPendingCount();

    void markDeleted(String uuid);

    void updateMimeType(String uuid, MimeType mimeType);

    void deleteByAnnotationUuids(List<String> annotationUuids);

    /**
     * Removes the contents of new or unmodified annotations in the list and marks the contents of the
     * other listed annotations deleted.
     */
    void cleanUp(List<String> uuids);

    void deleteByUuid(String uuid);

    void markDownloaded(String uuid);
}
