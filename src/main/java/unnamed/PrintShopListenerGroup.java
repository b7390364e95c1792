/*
 * Fans each print shop answer out to the listeners held by the base group, in the order of the
 * array getListeners returns and with the same arguments for each. Because the group implements
 * the listener itself, a request reports to it as to one listener.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PrintPriceResponse;

/**
 * Tells every registered listener of the print shop's answers.
 */
public class PrintShopListenerGroup extends ListenerGroup<PrintShopApi.Listener> implements PrintShopApi.Listener {

    @Override
    protected PrintShopApi.Listener[] createArray(int size) {
        // Lets the generic base get a typed listener array, which a generic class cannot create by
        // itself.
        return new PrintShopApi.Listener[size];
    }

    @Override
    public void onPriceLoaded(long versionId, PrintPriceResponse price) {
        for (PrintShopApi.Listener listener : getListeners()) {
            listener.onPriceLoaded(versionId, price);
        }
    }

    @Override
    public void onPriceFailed(long versionId, ApiException error) {
        for (PrintShopApi.Listener listener : getListeners()) {
            listener.onPriceFailed(versionId, error);
        }
    }

    @Override
    public void onLandingPageLoaded(long versionId, String url) {
        for (PrintShopApi.Listener listener : getListeners()) {
            listener.onLandingPageLoaded(versionId, url);
        }
    }

    @Override
    public void onLandingPageFailed(long versionId, ApiException error) {
        for (PrintShopApi.Listener listener : getListeners()) {
            listener.onLandingPageFailed(versionId, error);
        }
    }
}
