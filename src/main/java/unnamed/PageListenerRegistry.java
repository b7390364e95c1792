package unnamed;

/**
 * Notifies subscribers when the user switches between pages.
 *
 */
public interface PageListenerRegistry {
    /**
     * Subscribe {@code listener} to events.
     *
     * @param listener listener to subscribe
     */
    void register(PageListener listener);

    /**
     * Unsubscribe {@code listener} from events.
     *
     * @param listener listener to unsubscribe
     */
    void unregister(PageListener listener);

    /**
     * Called when the page is changed.
     *
     * @param item item of the current document
     * @param page page number
     */
    void notifyPageChanged(AnnotationItem2 item, int page);

    /**
     * Listener type taken by register and unregister. onPageChanged takes the same item and page
     * arguments as notifyPageChanged.
     */
    interface PageListener {
        /**
         * Called when the page has changed on the currently displayed document.
         *
         * @param item item of the current document
         * @param page page number
         */
        void onPageChanged(AnnotationItem2 item, int page);
    }
}
