package unnamed;

/**
 * Tells every registered listener of the page share links the server answers, and of the errors.
 */
public class ShareLinkListeners extends ListenerGroup<Subscribable.Listener> implements Subscribable.Listener {

    @Override
    protected Subscribable.Listener[] createArray(int size) {
        // Lets the group build typed listener arrays, which a generic type cannot create.
        return new Subscribable.Listener[size];
    }

    @Override
    public void onTextResult(long versionId, int pageNumber, String link) {
        // Listeners are told in getListeners order; an exception stops the remaining ones.
        for (Subscribable.Listener listener : getListeners()) {
            listener.onTextResult(versionId, pageNumber, link);
        }
    }

    @Override
    public void onRequestError(long versionId, int pageNumber, ApiException error) {
        for (Subscribable.Listener listener : getListeners()) {
            listener.onRequestError(versionId, pageNumber, error);
        }
    }
}
