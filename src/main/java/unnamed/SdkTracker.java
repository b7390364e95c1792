package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PrintPriceResponse;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The print shop as the print dialog sees it: the price of a printed copy of a version and the
 * address of the page where it is ordered. Every request ends at the listeners, with its answer or
 * with an error, also when the request fails before the server answers.
 */
public class SdkTracker {

    /**
     * Callbacks may come on any thread.
     */
    public interface Listener {
        void onPriceLoaded(long versionId, double price, String currency, String description);

        void onUrlLoaded(long versionId, String url);

        /**
         * The request failed before the server answered (connection, unreadable answer).
         */
        void onError(long versionId, ApiException ex);

        /**
         * The server refused the request for this version.
         */
        void onVersionError(long versionId, ApiException ex);
    }

    /**
     * The tracker adds its listener to this in the constructor and never removes it.
     */
    private final PrintShopApi printShop;
    /**
     * Callbacks may come on any thread while listeners are added or removed. Iteration runs over a
     * snapshot, so removing a listener from inside a callback does not throw
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Turns print shop events into Listener calls. A refusal by the server goes to onVersionError.
     * A failure before any answer goes through errorCallback to onError instead.
     */
    private final PrintShopApi.Listener printShopListener = new PrintShopApi.Listener() {
        @Override
        public void onPriceLoaded(long versionId, PrintPriceResponse price) {
            for (Listener listener : listeners) {
                // The taxes text of the response is what listeners get as the description.
                listener.onPriceLoaded(versionId, price.getPrice(), price.getCurrency(), price.getTaxes());
            }
        }

        @Override
        public void onPriceFailed(long versionId, ApiException error) {
            notifyVersionError(versionId, error);
        }

        @Override
        public void onLandingPageLoaded(long versionId, String url) {
            for (Listener listener : listeners) {
                listener.onUrlLoaded(versionId, url);
            }
        }

        @Override
        public void onLandingPageFailed(long versionId, ApiException error) {
            notifyVersionError(versionId, error);
        }
    };

    public SdkTracker(PrintShopApi printShop) {
        this.printShop = printShop;
        // Field initialisers run before the constructor body, so printShopListener is already set
        // when it is registered here.
        printShop.addListener(printShopListener);
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            // Null is ignored, and a listener added twice is still called only once per event.
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Requests the price of a printed copy; it reaches {@link Listener#onPriceLoaded}.
     *
     * @param callback told of the request as well; may be null
     */
    public void requestPrice(long versionId, RequestCallback callback) {
        printShop.sendPrintShopRequest(versionId, errorCallback(versionId, callback));
    }

    /**
     * Requests the address of the order page; it reaches {@link Listener#onUrlLoaded}.
     *
     * @param callback told of the request as well; may be null
     */
    public void purchase(long versionId, RequestCallback callback) {
        printShop.loadLandingPage(versionId, errorCallback(versionId, callback));
    }

    /**
     * The caller's callback, which may be null, is handed to TaskErrorCallback. A failure of the
     * task itself reaches every listener as onError for this version.
     */
    private RequestCallback errorCallback(final long versionId, RequestCallback callback) {
        return new TaskErrorCallback(callback) {
            @Override
            protected void onTaskFailed(ApiException error) {
                for (Listener listener : listeners) {
                    listener.onError(versionId, error);
                }
            }
        };
    }

    private void notifyVersionError(long versionId, ApiException error) {
        for (Listener listener : listeners) {
            listener.onVersionError(versionId, error);
        }
    }
}
