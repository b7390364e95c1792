/*
 * Holds one annotation as shown in the reader. It keeps the stored annotation, its place (a start
 * and end page and word within a version), its content entries and labels, and view state such as
 * progress, offset, carriage mode, visibility and selected text. Items sort through the shared
 * PLACE_COMPARATOR on start page, then start word, and ties fall to the annotation's update time.
 * Equality and hashing follow the annotation uuid when one is present and fall back to identity
 * otherwise. copyPlace snapshots place into copiedPlace, which stays null until that call.
 */
package unnamed;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationContent;
import com.cyvotra.mylbw.model.AnnotationPlace;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AnnotationItem2 implements Comparable<AnnotationItem2> {

    public enum CarriageMode {
        NONE, WITH_CARRIAGES, WITHOUT_CARRIAGES
    }

    private Annotation annotation;
    private AnnotationPlace place;
    private AnnotationPlace copiedPlace;
    /**
     * Starts empty; the five-argument constructor stores the caller's list itself here, so later
     * changes to that list show through this item.
     */
    private List<AnnotationEntry> contents = new ArrayList<>();

    private CarriageMode carriageMode = CarriageMode.NONE;
    private boolean dirty = false;
    /**
     * -1 until set; addProgress adds onto whatever is held, the initial -1 included, while
     * setProgressValue replaces it.
     */
    private float progress = -1;
    /**
     * -1 is the sentinel isOffsetUnset tests; the exact float comparison holds because -1 is
     * stored exactly.
     */
    private float offset = -1;

    private List<String> labels = new ArrayList<>();
    private String selectedText;
    private boolean visible = true;

    /**
     * One shared, non-final comparator used by compareTo; it orders places only, not items.
     */
    public static PlaceComparator PLACE_COMPARATOR = new PlaceComparator();

    /**
     * Leaves annotation and place null, so compareTo, isCoveredBy and copyPlace need them set
     * first.
     */
    public AnnotationItem2() {

    }

    public AnnotationItem2(Annotation annotation, AnnotationPlace place, List<AnnotationEntry> contents,
                           List<String> labels, boolean visible) {

        this.annotation = annotation;
        this.place = place;
        this.contents = contents;
        this.labels = labels;
        this.visible = visible;
    }

    @Override
    public int compareTo(AnnotationItem2 o) {

        // Place order decides first: start page 3 word 10 against page 3 word 4 gives 10 - 4 = 6,
        // so this item sorts after. Only an exact tie on page and word reaches the update-time
        // comparison, which needs both annotations and their update times non-null.
        int compare = PLACE_COMPARATOR.compare(getPlace(), o.getPlace());
        return compare == 0 ? getAnnotation().getUpdateTime().compareTo(o.getAnnotation().getUpdateTime()) : compare;
    }

    /**
     * Linear scan returning the first entry whose content uuid matches, or null when none does;
     * every entry checked needs non-null content and uuid.
     */
    public AnnotationEntry findContentByUuid(String contentUuid) {
        for (AnnotationEntry entry : getContents()) {
            if (entry.getContent().getUuid().equals(contentUuid)) {
                return entry;
            }
        }

        return null;
    }

    public void addProgress(float p) {
        progress += p;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    public void setPlace(AnnotationPlace place) {
        this.place = place;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setCarriageMode(CarriageMode carriageMode) {
        this.carriageMode = carriageMode;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Stops at the first match; reads each entry's content directly, so every entry checked needs
     * non-null content.
     */
    public boolean hasContentType(AnnotationContent.ContentType type) {
        for (AnnotationEntry e : contents) {
            if (e.getContent().getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new list on each call; through getContentType, entries with null content match only
     * when type is null.
     */
    public List<AnnotationEntry> getContentsOfType(AnnotationContent.ContentType type) {

        List<AnnotationEntry> entries = new ArrayList<>();
        for (AnnotationEntry e : contents) {
            if (e.getContentType() == type) {
                entries.add(e);
            }
        }
        return entries;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setText(String text) {
        this.selectedText = text;
    }

    /**
     * True when this place lies in the same version and spans the reference's pages, and is
     * strictly larger. The start word is checked when both start pages are equal, and the end word
     * when both end pages are equal.
     */
    public boolean isCoveredBy(AnnotationItem2 reference) {

        // Example within one version: place page 3 words 10 to 50 against reference page 3 words
        // 10 to 40 meets each bound and is larger at the end word, so it covers; two identical
        // places fail the last clause.
        if ((place.getVersionId() == reference.getPlace().getVersionId()) &&
                (place.getStartPage() <= reference.getPlace().getStartPage()) &&
                (place.getEndPage() >= reference.getPlace().getEndPage()) &&
                ((place.getStartPage() < reference.getPlace().getStartPage()) || (place.getStartWord() <= reference.getPlace().getStartWord())) &&
                ((place.getEndPage() > reference.getPlace().getEndPage()) || (place.getEndWord() >= reference.getPlace().getEndWord())) &&
                ((place.getStartPage() < reference.getPlace().getStartPage()) || (place.getEndPage() > reference.getPlace().getEndPage()) ||
                                (place.getStartWord() < reference.getPlace().getStartWord()) || (place.getEndWord() > reference.getPlace().getEndWord()))) {

            return true;
        }
        return false;

    }

    public void setProgressValue(float p) {
        progress = p;
    }

    @Override
    public boolean equals(Object obj) {
        // Uuids decide only when this annotation, its uuid and the other item's annotation are all
        // non-null; two items with equal uuids are then equal even if their places differ. Every
        // other case, a non-item argument included, falls back to identity.
        if (obj instanceof AnnotationItem2) {

            Annotation ann = ((AnnotationItem2)obj).getAnnotation();
            if ((annotation != null) && (annotation.getUuid() != null) && (ann != null)) {
                return annotation.getUuid().equals(ann.getUuid());
            }
        }

        return super.equals(obj);
    }

    public String getText() {
        return selectedText;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public List<String> getLabels() {
        return labels;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: items whose annotations share a uuid hash alike, and items without one
        // use the identity hash.
        return annotation != null && annotation.getUuid() != null ? annotation.getUuid().hashCode() : super.hashCode();
    }

    public List<AnnotationEntry> getContents() {
        return contents;
    }

    public float getOffset() {
        return offset;
    }

    public AnnotationPlace getPlace() {
        return place;
    }

    public AnnotationPlace getCopiedPlace() {
        return copiedPlace;
    }

    public float getProgress() {
        return progress;
    }

    public CarriageMode getCarriageMode() {
        return carriageMode;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isOffsetUnset() {
        return offset == -1;
    }

    public boolean hasCarriages() {
        return carriageMode == CarriageMode.WITH_CARRIAGES || carriageMode == CarriageMode.WITHOUT_CARRIAGES;
    }


    /**
     * Requires place non-null; each call builds a fresh AnnotationPlace, replacing any earlier
     * copy, and copies text, uuids, flags, page and word bounds, update time and version field by
     * field.
     */
    public void copyPlace() {

        copiedPlace = new AnnotationPlace();
        copiedPlace.setAnnotatedText(place.getAnnotatedText());
        copiedPlace.setAnnotationUuid(place.getAnnotationUuid());
        copiedPlace.setDeleted(place.isDeleted());

        copiedPlace.setEndPage(place.getEndPage());
        copiedPlace.setEndWord(place.getEndWord());

        copiedPlace.setModified(place.isModified());
        copiedPlace.setNeedUpdate(place.isNeedUpdate());
        copiedPlace.setNew(place.isNew());

        copiedPlace.setStartPage(place.getStartPage());
        copiedPlace.setStartWord(place.getStartWord());

        copiedPlace.setUpdateTime(place.getUpdateTime());
        copiedPlace.setUuid(place.getUuid());
        copiedPlace.setVersionId(place.getVersionId());
    }

    /**
     * Pairs one content record with an optional file; the loader attaches a local file only for
     * content types with media.
     */
    public static class AnnotationEntry implements Comparable<AnnotationEntry> {
        private AnnotationContent content;
        private File file;

        public AnnotationEntry() {

        }

        public AnnotationEntry(AnnotationContent content) {
            this.content = content;
        }

        public AnnotationEntry(AnnotationContent content, File file) {
            this.content = content;
            this.file = file;
        }

        /**
         * Orders by content update time in milliseconds and needs both contents and times
         * non-null. Comparing explicitly avoids casting a long difference to int, which could
         * overflow.
         */
        @Override
        public int compareTo(AnnotationEntry o) {

            AnnotationContent otherContent = o.getContent();

            long thisTime = content.getUpdateTime().getTime();
            long otherTime = otherContent.getUpdateTime().getTime();

            if (thisTime < otherTime) {
                return -1;
            } else if (thisTime > otherTime) {
                return 1;
            } else {
                return 0;
            }
        }

        public void setContent(AnnotationContent content) {
            this.content = content;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public AnnotationContent getContent() {
            return content;
        }

        public File getFile() {
            return file;
        }

        public AnnotationContent.ContentType getContentType() {
            return content == null ? null : content.getType();
        }
    }

    public static class PlaceComparator implements Comparator<AnnotationPlace> {

        @Override
        public int compare(AnnotationPlace o1, AnnotationPlace o2) {
            // The same reference, both null included, is equal; a null place sorts before any
            // other.
            if(o1 == o2) {
                return 0;
            }

            if (o1 == null) {
                return -1;
            }

            if (o2 == null) {
                return 1;
            }

            // Page difference decides unless zero, then word difference: page 2 word 7 against
            // page 2 word 3 gives 4, so the first sorts later.
            int diffPage = o1.getStartPage() - o2.getStartPage();
            return diffPage == 0 ? o1.getStartWord() - o2.getStartWord() : diffPage;

        }
    }
}
