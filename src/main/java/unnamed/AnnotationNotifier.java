package unnamed;

/**
 * Tells the open page fragments that an annotation was placed, changed or removed on a page, so
 * that the other pages the annotation spans show it anew.
 */
public interface AnnotationNotifier {

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /** Reports the annotation to the listeners; pageNum is the page it was changed on. */
    void notifyPageAnnotation(AnnotationItem2 annotation, int pageNum);

    interface Listener {
        /** The annotation was changed on page pageNum (0-based). */
        void onPageAnnotation(AnnotationItem2 annotation, int pageNum);
    }
}
