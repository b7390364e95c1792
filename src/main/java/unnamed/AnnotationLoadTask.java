/*
 * Loads the annotations of one document version off the main thread and hands them to a
 * PdfAnnotationController. onPreExecute empties the task's lists and the host's annotation and
 * bookmark collections. doInBackground reads the stored places, builds an AnnotationItem2 for each
 * live place and sorts it by annotation type into drawable items parsed from JSON notes, one
 * chosen bookmark, or plain annotation items. onPostExecute adds the results to the host, sets its
 * focused annotation and calls onAnnotationsLoaded, locking each host collection by synchronizing
 * on that collection.
 */
package unnamed;

import android.os.AsyncTask;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.welralia.lookup.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AnnotationLoadTask extends AsyncTask<Void, Void, Void> {

    private PdfAnnotationController host;
    private ReaderService repository;
    private long versionId;
    private int sourceMode;
    private List<AnnotationItem2> annotationItems = new ArrayList<>();
    private List<Annotation2> drawingItems = new ArrayList<>();
    private AnnotationItem2 currentBookmark;

    /**
     * Built once when the class loads and shared by every task; PathStroke and ShapeAnnotation
     * each get a serializer and a deserializer, and fromJson here uses the deserializers.
     */
    private static final Gson parserRegistry;

    static {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(PathStroke.class, new PathAnnotationSerializer());
        builder.registerTypeAdapter(PathStroke.class, new PathAnnotationDeserializer());
        builder.registerTypeAdapter(ShapeAnnotation.class, new AnnotationJsonSerializer());
        builder.registerTypeAdapter(ShapeAnnotation.class, new TextAnnotationDeserializer());
        parserRegistry = builder.create();
    }

    /**
     * versionId and sourceMode are read once here, so the background query uses the values from
     * construction time.
     */
    public AnnotationLoadTask(PdfAnnotationController host) {
        this.host = host;
        this.versionId = host.getPdfFragment().getVersionId();
        this.sourceMode = host.getPdfFragment().getCurrentPageIndex();
        repository = App.getSdkStorage();
    }

    /**
     * Skips deleted contents; for types whose hasMedia is true it also looks up the local file by
     * content uuid.
     */
    private List<AnnotationItem2.AnnotationEntry> loadContents(String annotationUuid) {

        List<AnnotationContent> contents = repository.getAnnotationContents(annotationUuid);
        List<AnnotationItem2.AnnotationEntry> entries = new ArrayList<>();

        for (AnnotationContent content : contents) {

            if (content.isDeleted()) {
                continue;
            }

            if (content.getType().hasMedia()) {
                File file = repository.getLocalFile(content.getUuid());
                entries.add(new AnnotationItem2.AnnotationEntry(content, file));
            } else {
                entries.add(new AnnotationItem2.AnnotationEntry(content));
            }
        }
        return entries;
    }

    /**
     * Returns null when the annotation is marked deleted; findAnnotation must return non-null.
     * Contents and tags are copied into new lists owned by the item, and visibility comes from
     * canEditAnnotation.
     */
    private AnnotationItem2 buildItem(AnnotationPlace place) {

        String annotationUuid = place.getAnnotationUuid();

        Annotation annotation = repository.findAnnotation(annotationUuid);
        if (annotation.isDeleted()) {
            return null;
        }

        List<AnnotationItem2.AnnotationEntry> contents = new ArrayList<>(loadContents(annotationUuid));
        List<String> labels = new ArrayList<>(repository.getAnnotationTags(annotationUuid));
        boolean visible = repository.canEditAnnotation(annotation);

        return new AnnotationItem2(annotation, place, contents, labels, visible);
    }


    @Override
    protected Void doInBackground(Void... voids) {

        AnnotationItem2 bookmarkItem = null;
        for (AnnotationPlace place : repository.getAnnotationPlaces(versionId, sourceMode)) {
            if (place.isDeleted()) {
                continue;
            }

            // Skips places whose start lies after their end, for example start page 5 word 20 with
            // end page 5 word 10.
            if ((place.getStartPage() >= place.getEndPage()) && (place.getStartWord() > place.getEndWord()))
                continue;

            AnnotationItem2 annotationItem = buildItem(place);
            if (annotationItem != null) {
                switch (annotationItem.getAnnotation().getType()) {
                    case GRAPHICAL:

                        // Every graphical item overwrites currentBookmark, so the last one read
                        // becomes the focused annotation, even when it has no contents.
                        currentBookmark = annotationItem;

                        if (annotationItem.getContents().size() == 0) {
                            continue;
                        }

                        // GaDrawing notes parse to a PathStroke that is linked to its item and
                        // content uuid, then normalized; GaText notes parse to a linked
                        // ShapeAnnotation. Other types and notes that parse to null are skipped,
                        // and each continue inside this loop moves only to the next content entry.
                        for (AnnotationItem2.AnnotationEntry contentEntry : annotationItem.getContents()) {
                            Annotation2 item = null;
                            if (contentEntry.getContentType() == AnnotationContent.ContentType.GaDrawing) {
                                PathStroke drawing = parserRegistry.fromJson(contentEntry.getContent().getNote(), PathStroke.class);
                                if (drawing == null) {
                                    continue;
                                }
                                drawing.setAnnotationItem(annotationItem);
                                drawing.setContentUuid(contentEntry.getContent().getUuid());
                                drawing.normalize();
                                item = drawing;
                            } else if (contentEntry.getContentType() == AnnotationContent.ContentType.GaText) {
                                item = parserRegistry.fromJson(contentEntry.getContent().getNote(), ShapeAnnotation.class);
                                if (item == null) {
                                    continue;
                                }
                                item.setAnnotationItem(annotationItem);
                                item.setContentUuid(contentEntry.getContent().getUuid());
                            } else {
                                continue;
                            }

                            drawingItems.add(item);
                        }

                        break;

                    case AnnotTypeBookmark:
                        // Keeps a single bookmark: a candidate replaces the held one when none is
                        // held, when the held one starts at a later word, or when the held one is
                        // older. Example: held start word 40, candidate word 12 replaces it
                        // whatever the times.
                        if (bookmarkItem == null
                                || (bookmarkItem.getPlace().getStartWord() > annotationItem.getPlace().getStartWord())
                                || bookmarkItem.getAnnotation().getUpdateTime().before(annotationItem.getAnnotation().getUpdateTime())) {
                            bookmarkItem = annotationItem;
                        }
                        break;

                    default:
                        // A place synced before its pages were on the device gets its words now.
                        if (place.getAnnotatedText() == null) {
                            // The place is written back only when the lookup yields text, so a
                            // place still without text is tried again on the next load.
                            place.setAnnotatedText(AnnotationPlacesSyncTask.getMarkedText(place, App.getPageStore()));
                            if (place.getAnnotatedText() != null) {
                                AnnotationStore.updatePlace(place);
                            }
                        }
                        annotationItems.add(annotationItem);
                        break;
                }
            }
        }

        // The chosen bookmark joins the plain items last, after every other item of this load.
        if (bookmarkItem != null) {
            annotationItems.add(bookmarkItem);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        // Runs on the main thread after doInBackground; items are appended under the host list's
        // lock.
        synchronized (host.getAnnotations()) {
            host.getAnnotations().addAll(annotationItems);
        }

        synchronized (host.getBookmarks()) {
            // Drawable items reach the host through addBookmarks while its bookmark collection is
            // locked.
            host.addBookmarks(drawingItems);
        }

        // currentBookmark is null when no graphical annotation was found.
        host.setFocusedAnnotation(currentBookmark);
        host.onAnnotationsLoaded();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Clearing here, before the background work, leaves the host empty until onPostExecute
        // refills it and drops results of any earlier run.
        annotationItems.clear();
        drawingItems.clear();

        synchronized (host.getAnnotations()) {
            host.getAnnotations().clear();
        }

        synchronized (host.getBookmarks()) {
            host.getBookmarks().clear();
        }
    }
}
