package unnamed;

import java.util.Date;

/**
 * A graphic annotation (freehand path or text box) drawn on a PDF page layer. Once saved it is
 * stored as one content of a text annotation item, referenced by the content's uuid.
 */
public abstract class Annotation2 implements Comparable<Annotation2> {

    public enum AnnotationType {
        TEXT, PATH;

        // Parcel form; -1 stands for null.
        public static int toIndex(AnnotationType type) {
            // The indexes follow declaration order; reordering the constants changes how stored
            // values read back.
            return type == null ? -1 : type.ordinal();
        }

        public static AnnotationType fromIndex(int index) {
            // Any index out of range, including -1, reads back as null.
            return index >= 0 && index < values().length ? values()[index] : null;
        }
    }

    private String id;
    /**
     * Defaults to the moment of creation, which is what compareTo orders by.
     */
    private Date time = new Date();
    private int page;
    private AnnotationItem2 annotationItem;
    private String contentUuid;

    public abstract AnnotationType getType();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public AnnotationItem2 getAnnotationItem() {
        return annotationItem;
    }

    public void setAnnotationItem(AnnotationItem2 annotationItem) {
        this.annotationItem = annotationItem;
    }

    public String getContentUuid() {
        return contentUuid;
    }

    public void setContentUuid(String contentUuid) {
        this.contentUuid = contentUuid;
    }

    // Saved as a content of an annotation item.
    public boolean isStored() {
        // Stored means only that a content uuid is set; annotationItem can still be null.
        return contentUuid != null;
    }

    /**
     * The stored content entry of this annotation, null while it is not saved.
     */
    public AnnotationItem2.AnnotationEntry getContents() {
        // Also null when the item holds no content with this uuid.
        return annotationItem == null || contentUuid == null ? null : annotationItem.findContentByUuid(contentUuid);
    }

    /**
     * Same as getContents.
     */
    public AnnotationItem2.AnnotationEntry getContent() {
        return getContents();
    }

    public boolean isEmptyPath() {
        // The base type is never an empty path; path annotations may override this.
        return false;
    }

    /**
     * Older annotations first.
     */
    @Override
    public int compareTo(Annotation2 other) {
        // Compares by time only, so two annotations made in the same millisecond compare as 0. A
        // null time throws.
        return getTime().compareTo(other.getTime());
    }
}
