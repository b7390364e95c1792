package unnamed;

import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;

import java.util.List;

/**
 * First step of the annotation sync, run on the device: the places and contents of annotations
 * deleted on the device are marked deleted as well, so the following upload reports them with
 * their annotation.
 */
public class PendingAnnotationsTask extends ManagedFileTask {

    public PendingAnnotationsTask(ApiContext context) {
        super(context, TaskType.LOCAL);
    }

    @Override
    protected void doRun() {
        List<String> deletedAnnotations = getContext().getAnnotationRepository().getDeletedUuids();
        AnnotationContentDao contents = getContext().getAnnotationContentStore();
        PlaceDao places = getContext().getPlaceRepository();
        // With no deleted annotations this does nothing. Rows already marked deleted are skipped,
        // so a second run writes nothing more.
        for (String annotationUuid : deletedAnnotations) {
            // The lookup also returns contents already marked deleted, hence the check before
            // writing.
            for (AnnotationContent content : contents.getByAnnotationUuid(annotationUuid)) {
                if (!content.isDeleted()) {
                    contents.markDeleted(content.getUuid());
                }
            }
            for (AnnotationPlace place : places.findByAnnotation(annotationUuid)) {
                if (!place.isDeleted()) {
                    places.markDeleted(place.getUuid());
                }
            }
        }
    }
}
