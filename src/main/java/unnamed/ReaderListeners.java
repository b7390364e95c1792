/*
 * Passes each event from the reader login providers to every listener that getListeners() returns,
 * one after another, with the same arguments. If a listener throws, the loop stops and the later
 * listeners do not get the event. Every callback method follows this same loop.
 */
package unnamed;

/**
 * Passes the events of the reader login providers to every registered
 * {@link ReaderService.Listener}.
 */
public class ReaderListeners extends ListenerGroup<ReaderService.Listener> implements ReaderService.Listener {

    /**
     * Makes an array of the listener type in the given size, for ListenerGroup to use.
     */
    @Override
    protected ReaderService.Listener[] createArray(int size) {
        return new ReaderService.Listener[size];
    }

    @Override
    public void onProvidersChanged() {
        for (ReaderService.Listener listener : getListeners()) {
            listener.onProvidersChanged();
        }
    }

    @Override
    public void onProvidersLoadError(ApiException error) {
        for (ReaderService.Listener listener : getListeners()) {
            listener.onProvidersLoadError(error);
        }
    }

    @Override
    public void onProviderIconDownloaded(String url) {
        for (ReaderService.Listener listener : getListeners()) {
            listener.onProviderIconDownloaded(url);
        }
    }

    @Override
    public void onProviderIconError(String url, ApiException error) {
        for (ReaderService.Listener listener : getListeners()) {
            listener.onProviderIconError(url, error);
        }
    }

    /**
     * All three values go to every listener unchanged.
     */
    @Override
    public void onProviderAuthorized(String readerId, String accessToken, String authCode) {
        for (ReaderService.Listener listener : getListeners()) {
            listener.onProviderAuthorized(readerId, accessToken, authCode);
        }
    }
}
