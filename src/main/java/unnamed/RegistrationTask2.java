/*
 * Task that registers a reader account. It posts the login, password, social-network
 * representation and localization key to the registration path on the primary host, using API
 * version M4, and parses the reply as BaseResponse. The success and error callbacks fire only for
 * registrations whose provider type is SocialNet.NONE.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.api.impl.dto.ReaderLocalizationDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;

public class RegistrationTask2 extends ResponseTask<BaseResponse> {
    private final ReaderService.ReaderCallback callback;
    private final Localization localization;
    private final String login;
    private final String password;
    private final ReaderLoginProvider provider;

    public RegistrationTask2(ApiContext context, String login, String password, ReaderLoginProvider provider, Localization localization) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        // Tells the base task which class to parse the response body into.
        this.targetClass = BaseResponse.class;
        this.login = login;
        this.password = password;
        this.provider = provider;
        this.localization = localization;
        // The callback is fixed at construction, so listeners are taken from the context at that
        // moment.
        this.callback = getContext().getReaderListeners();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // The server URL is set on every request build, always to the primary host.
        setServerUrl(getServerConfig().getPrimaryHost());
        request.setHost("reader");
        request.setPath("registration");
        ReaderLocalizationDTO dto = new ReaderLocalizationDTO();
        ReaderLoginDTO requestDTO = new ReaderLoginDTO();
        requestDTO.setLogin(this.login);
        requestDTO.setPassword(this.password);
        // The social network goes out in its exportable form rather than as the provider object.
        requestDTO.setSocnet(this.provider.getExportableRepresentation());
        dto.setReader(requestDTO);
        // Only the localization's remote key is sent.
        dto.setLocalization(this.localization.remoteKey);
        request.setBodyObject(dto);
    }

    @Override
    protected void onParsed(BaseResponse response) {
        if (this.provider.getType() == SocialNet.NONE) {
            this.callback.onRegistration();
        }
    }

    @Override
    protected void reportError(ApiException e) {
        // Errors the base class handles by default go to it, and this branch then throws; other
        // errors reach the callback only for registrations without a social network.
        if (isDefaultHandled(e)) {
            super.reportError(e);
            throw null;
        } else if (this.provider.getType() == SocialNet.NONE) {
            this.callback.onReaderRegistrationError(e);
        }
    }
}
