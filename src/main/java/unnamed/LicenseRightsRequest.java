/*
 * Sends a GET to the primary host under host "license" and path "readrights", parses the reply
 * into BaseResponse and ignores the result. The request runs only when the LICENCE_SUPPORT feature
 * is on and the user is logged in.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;

public class LicenseRightsRequest extends ResponseTask<BaseResponse> {
    public LicenseRightsRequest(ApiContext session) {
        super(session);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest serviceRequest) {
        targetClass = BaseResponse.class;
        serviceRequest.setMethod(ServiceRequest.HttpMethod.GET);
        setServerUrl(getServerConfig().getPrimaryHost());
        serviceRequest.setHost("license");
        serviceRequest.setPath("readrights");
    }

    @Override
    protected void onParsed(BaseResponse response) {
        // nothing to do
    }

    @Override
    protected boolean shouldSkip() {
        // With the feature off, the request is skipped whatever the login state; with it on, it is
        // skipped exactly when nobody is logged in.
        if (getContext().getFeatures().isEnabled(FeatureFlag2.LICENCE_SUPPORT)) {
            return !getAuthSession().isLoggedIn();
        }
        return true;
    }
}
