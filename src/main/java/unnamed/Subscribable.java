/*
 * Listener registration plus dispatch by request id and code. Listeners receive either JSON text
 * or an ApiException for a request.
 */
package unnamed;

public interface Subscribable {
    void addListener(Listener listener);

    void removeListener(Listener listener);

    void dispatch(long requestId, int requestCode);

    public interface Listener {
        public void onTextResult(long requestId, int requestCode, String json);

        public void onRequestError(long requestId, int requestCode, ApiException ex);
    }
}
