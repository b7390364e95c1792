package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PrintPriceResponse;

/**
 * The print shop of the server: the price of a printed copy of a version and the landing page
 * where the copy is ordered.
 */
public interface PrintShopApi {

    /**
     * Requests the address of the order page (printshop/{versionId}/landingpage).
     */
    void loadLandingPage(long versionId, RequestCallback callback);

    /**
     * Requests the price of a printed copy (printshop/{versionId}/price).
     */
    void sendPrintShopRequest(long versionId, RequestCallback callback);

    /**
     * A listener gets the answers for every version and both requests. The versionId tells them
     * apart.
     */
    void addListener(Listener listener);

    void removeListener(Listener listener);

    /**
     * Answers of the print shop requests. Errors that the requests leave to the common error path
     * reach the request's callback instead.
     */
    interface Listener {
        void onPriceLoaded(long versionId, PrintPriceResponse price);

        void onPriceFailed(long versionId, ApiException error);

        void onLandingPageLoaded(long versionId, String url);

        void onLandingPageFailed(long versionId, ApiException error);
    }
}
