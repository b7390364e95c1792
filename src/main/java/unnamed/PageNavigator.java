package unnamed;

/**
 * Host of the page lists (thumbnails, bookmarks, annotations) that jumps to a chosen page.
 */
public interface PageNavigator {

    /**
     * Called when the reader picks a page in one of the lists.
     */
    void goToPage(int pageNumber);
}
