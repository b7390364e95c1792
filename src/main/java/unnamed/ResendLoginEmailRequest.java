/*
 * Asks the server to resend the login email. buildRequest sends a LoginLocalizationDTO holding the
 * login and the localization's remote key to path "resend" under host "reader" on the primary
 * host. On success the reader callback gets onRefresh; errors that default handling does not take
 * go to onReaderLoginError.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.Localization;
import com.cyvotra.mylbw.api.impl.dto.LoginLocalizationDTO;

public class ResendLoginEmailRequest extends ResponseTask<BaseResponse> {

    private final String login;
    private Localization localization;
    private final ReaderService.ReaderCallback callback;

    public ResendLoginEmailRequest(ApiContext session, String login, Localization localization) {
        super(session);
        setApiVersion(ServerConfig.ApiVersion.M4);
        // The callback is captured once, at construction, and serves both the success path and the
        // error path.
        callback = session.getReaderListeners();
        this.login = login;
        this.localization = localization;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        targetClass = BaseResponse.class;
        request.setHost("reader");
        request.setPath("resend");
        final LoginLocalizationDTO dto = new LoginLocalizationDTO();
        dto.setLogin(login);
        // localization must be non-null by the time the request is built, because its remoteKey is
        // read here.
        dto.setLocalization(localization.remoteKey);
        request.setBodyObject(dto);
    }

    @Override
    protected void onParsed(BaseResponse params) {
        callback.onRefresh();
    }

    @Override
    protected void reportError(ApiException e) {
        if (isDefaultHandled(e)) {
            super.reportError(e);
            return;
        }

        callback.onReaderLoginError(e);
    }

    @Override
    public String getDescription() {
        return "email:" + login;
    }
}
