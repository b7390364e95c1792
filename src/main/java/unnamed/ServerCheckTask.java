/*
 * Checks the active endpoint's rights path with a GET and reports the result's ok flag to the
 * reader service, or the error when the base task does not handle it by default.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;

public class ServerCheckTask extends ResponseTask<BaseResponse> {

    public ServerCheckTask(ApiContext context) {
        super(context);
        targetClass = BaseResponse.class;
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    private ReaderProvider2 endpoint;

    @Override
    protected boolean shouldSkip() {
        // The endpoint is assigned only here, so buildRequest depends on this check having run and
        // found an endpoint other than NONE.
        return (endpoint = getContext().getEndpointManager().getActiveEndpoint()) == ReaderProvider2.NONE;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        request.setMethod(ServiceRequest.HttpMethod.GET);
        request.setHost(endpoint.key);
        request.setPath(endpoint.rights);
    }

    @Override
    protected void onParsed(BaseResponse result) {
        getContext().getReaderService().onServerCheckResult(result.isOk());
    }

    @Override
    protected void reportError(ApiException e) {
        if (isDefaultHandled(e)) {
            super.reportError(e);
        } else {
            getContext().getReaderService().onServerCheckFailed(e);
        }
    }
}
