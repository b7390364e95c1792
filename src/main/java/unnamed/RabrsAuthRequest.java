package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ResultRabrsAuth;

/**
 * Asks the active endpoint of the external login for the link of its authorization page
 * ({key}/{authMethod}, e.g. xam/authAndroid). The page ends at the given redirect URL with the
 * reader's login and token; the link goes to the reader listeners as onRabrsAuth. Without an
 * active endpoint the request fails.
 */
public class RabrsAuthRequest extends ResponseTask<ResultRabrsAuth> {

    private final String redirectUrl;

    public RabrsAuthRequest(ApiContext context, String redirectUrl) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.redirectUrl = redirectUrl;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        ReaderProvider2 endpoint = getContext().getEndpointManager().getActiveEndpoint();
        // Checked before anything is set, so no request is built without an endpoint.
        if (endpoint == ReaderProvider2.NONE) {
            throw new ApiException(this, "rabrs.not.available");
        }
        setServerUrl(getServerConfig().getPrimaryHost());
        targetClass = ResultRabrsAuth.class;
        // The endpoint key and method form the path {key}/{authMethod} on the primary host.
        request.setHost(endpoint.key);
        request.setPath(endpoint.authMethod);
        RedirectDTO body = new RedirectDTO();
        body.redirect = redirectUrl;
        request.setBodyObject(body);
    }

    @Override
    protected void onParsed(ResultRabrsAuth result) {
        getContext().getReaderListeners().onRabrsAuth(result.getLink());
    }

    @Override
    protected void reportError(ApiException error) {
        // Errors the default handling covers take the generic path; the rest reach the reader
        // listeners as onRabrsError.
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            getContext().getReaderListeners().onRabrsError(error);
        }
    }

    /**
     * Body of the request: where the authorization page sends the reader back to.
     */
    static class RedirectDTO {
        @JsonField
        String redirect;
    }
}
