/*
 * Posts the partner's authorization code, the state value and the API key to
 * reader/partnerregistration on the default store. The parsed reader goes to the OpenIdService's
 * onPartnerLogin; an error the base class does not handle itself goes to onPartnerLoginFailed.
 * Both calls carry the authorization code.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.IdentityTokenDTO;
import com.cyvotra.mylbw.api.impl.dto.ResultPartnerReaderRegistration;

/**
 * Exchanges the authorization code of a partner (OpenID) provider for the reader's login
 * (reader/partnerregistration) and tells the {@link OpenIdService}.
 */
public class PartnerLoginRequest extends ResponseTask<ResultPartnerReaderRegistration> {

    private final OpenIdService service;
    private final String authCode;
    private final String state;
    private final String apiKey;

    public PartnerLoginRequest(ApiContext context, OpenIdService service, String authCode, String state, String apiKey) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.service = service;
        this.authCode = authCode;
        this.state = state;
        this.apiKey = apiKey;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = ResultPartnerReaderRegistration.class;
        request.setHost("reader");
        request.setPath("partnerregistration");
        IdentityTokenDTO body = new IdentityTokenDTO();
        // The values land in body fields with other names: the authorization code goes in as the
        // identity token, the state as the access token, and the API key as the OAuth key.
        body.setIdentityToken(authCode);
        body.setAccessToken(state);
        body.setOauthKey(apiKey);
        request.setBodyObject(body);
    }

    @Override
    protected void onParsed(ResultPartnerReaderRegistration result) {
        service.onPartnerLogin(authCode, result.getReader());
    }

    @Override
    protected void reportError(ApiException error) {
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            service.onPartnerLoginFailed(authCode, error);
        }
    }
}
