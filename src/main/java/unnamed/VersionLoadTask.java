/*
 * Collects the listable annotations of one version on a background thread and hands them to a
 * listener on the main thread. doInBackground walks the version's annotation structures from
 * App.getSdkStorage, builds one AnnotationItem2 per surviving annotation from its undeleted
 * contents, tags and edit permission, and sorts it into bookmarks or other annotations. It then
 * adds every group as a folder. onPostExecute delivers the three lists once and drops the
 * listener; cancelling drops it without delivery.
 */
package unnamed;

import android.os.AsyncTask;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.cyvotra.mylbw.model.AnnotationStructure;
import com.cyvotra.mylbw.model.Group;

import de.welralia.lookup.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads what the administration screens list for one version in the background: its text
 * annotations, the annotation groups (folders) and its bookmarks. Deleted annotations, places and
 * contents are left out; graphical annotations belong to the page view and are not listed.
 */
public class VersionLoadTask extends AsyncTask<Void, Void, Void> {

    private final long versionId;
    /**
     * Not final: cleared after delivery or cancellation, so the listener is called at most once
     * and is not kept afterwards.
     */
    private LoadListener listener;

    /**
     * Filled only in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work has finished.
     */
    private final List<AnnotationItem2> annotations = new ArrayList<>();
    private final List<AnnotationItem2> bookmarks = new ArrayList<>();
    private final List<Group> folders = new ArrayList<>();

    public VersionLoadTask(long versionId, LoadListener listener) {
        this.versionId = versionId;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ReaderService service = App.getSdkStorage();

        for (AnnotationStructure structure : service.getAnnotationStructures(versionId)) {
            // Checked before each structure; after cancelling, AsyncTask calls onCancelled instead
            // of onPostExecute, so the partly filled lists are never delivered.
            if (isCancelled()) {
                return null;
            }
            Annotation annotation = structure.getAnnotation();
            AnnotationPlace place = structure.getPlace();
            // A structure lacking its annotation or place, or with either one deleted, is left out
            // entirely.
            if (annotation == null || place == null || annotation.isDeleted() || place.isDeleted()) {
                continue;
            }
            if (annotation.getType() == Annotation.AnnotationType.GRAPHICAL) {
                continue;
            }

            String uuid = annotation.getUuid();
            List<AnnotationItem2.AnnotationEntry> entries = new ArrayList<>();
            // Deleted contents are dropped one by one; the annotation stays even when none of its
            // contents remain.
            for (AnnotationContent content : service.getAnnotationContents(uuid)) {
                if (content.isDeleted()) {
                    continue;
                }
                // Content types with media are paired with their local file from the storage,
                // looked up by the content's uuid.
                if (content.getType().hasMedia()) {
                    File file = service.getLocalFile(content.getUuid());
                    entries.add(new AnnotationItem2.AnnotationEntry(content, file));
                } else {
                    entries.add(new AnnotationItem2.AnnotationEntry(content));
                }
            }
            // Copies the tags into a list of its own for the item.
            List<String> labels = new ArrayList<>(service.getAnnotationTags(uuid));
            AnnotationItem2 item = new AnnotationItem2(annotation, place, entries, labels, service.canEditAnnotation(annotation));

            // Bookmarks go to their own list; every other non-graphical type counts as an
            // annotation.
            if (annotation.getType() == Annotation.AnnotationType.AnnotTypeBookmark) {
                bookmarks.add(item);
            } else {
                annotations.add(item);
            }
        }

        // Only bookmarks are sorted, by AnnotationItem2's natural order; annotations keep the
        // order the storage returned.
        Collections.sort(bookmarks);
        List<Group> groups = service.getGroups();
        // A null group list leaves folders empty.
        if (groups != null) {
            folders.addAll(groups);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // The null check makes a second call, or one after cancelling, do nothing.
        if (listener != null) {
            listener.onDataLoaded(annotations, folders, bookmarks);
            listener = null;
        }
    }

    @Override
    protected void onCancelled() {
        listener = null;
    }

    /** Receives the loaded lists on the main thread. */
    public interface LoadListener {
        void onDataLoaded(List<AnnotationItem2> annotations, List<Group> folders, List<AnnotationItem2> bookmarks);
    }
}
