package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PrintPriceResponse;

/**
 * Requests the price of a printed copy of a version: GET printshop/{versionId}/price answers
 * {@link PrintPriceResponse} (price, currency, taxes).
 */
public class PrintShopRequest extends ResponseTask<PrintPriceResponse> {

    private final long versionId;

    public PrintShopRequest(ApiContext context, long versionId) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.versionId = versionId;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // Authenticates with the session token of the logged-in reader rather than the default
        // store the PAK requests use.
        setSessionId(getAuthSession().getToken());
        this.targetClass = PrintPriceResponse.class;
        request.setHost("printshop");
        // For example, version 42 gives printshop/42/price.
        request.setPath(versionId + "/price");
        // A GET, so no body is set.
        request.setMethod(ServiceRequest.HttpMethod.GET);
    }

    @Override
    protected void onParsed(PrintPriceResponse result) {
        getContext().getPrintShopListeners().onPriceLoaded(versionId, result);
    }

    @Override
    protected void reportError(ApiException cause) {
        // As in LandingPageRequest: errors with default handling go to the base class, the
        // server's answers for this version to the listeners.
        if (isDefaultHandled(cause)) {
            super.reportError(cause);
        } else {
            getContext().getPrintShopListeners().onPriceFailed(versionId, cause);
        }
    }
}
