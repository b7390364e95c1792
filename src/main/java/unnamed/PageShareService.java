package unnamed;

/**
 * Asks the server for the share link of a document page ({@link PageShareLinkTask}, POST share/)
 * and hands the link, or the error, to the listeners of {@link ApiContext#getShareLinkListener()}.
 */
public class PageShareService extends BaseService implements Subscribable {
    private final ShareLinkListeners listeners;

    public PageShareService(ApiContext context) {
        super(context);
        // Listeners are kept in the list taken from the context, not in one owned by this service.
        this.listeners = context.getShareLinkListener();
    }

    @Override
    public void addListener(Subscribable.Listener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeListener(Subscribable.Listener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Requests the share link of one page; the answer reaches the listeners with the same
     * version id and page number.
     *
     * @param versionId  version the page belongs to
     * @param pageNumber page number counted from one
     */
    @Override
    public void dispatch(final long versionId, final int pageNumber) {
        // The version id and page number go with the error, so a listener can match it to its
        // request even with several pending.
        submitRequest(new PageShareLinkTask(getSession(), versionId, pageNumber), new TaskErrorCallback(null) {
            @Override
            protected void onTaskFailed(ApiException error) {
                listeners.onRequestError(versionId, pageNumber, error);
            }
        });
    }
}
