package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;

/**
 * Logs the reader out on the server (reader/logout). When the server confirms, the reader
 * listeners hear onLoggedOut, and the reader is no longer available for reader PAKs.
 */
public class LogoutTask extends ResponseTask<BaseResponse> {

    public LogoutTask(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // Logout always goes to the default store.
        setStore(getStoreProvider().getDefaultStore());
        targetClass = BaseResponse.class;
        request.setHost("reader");
        request.setPath("logout");
        LoginSession session = getContext().getLoginSession();
        // The session values are read when the request is built; a null provider throws here.
        request.setBodyObject(new ReaderLoginDTO(session.getLogin(), session.getPassword(),
                session.getLoginProvider().getExportableRepresentation()));
    }

    @Override
    protected void onParsed(BaseResponse response) {
        ServiceListenerGroup listeners = getContext().getReaderListeners();
        // Listeners hear onLoggedOut first and the availability change after it.
        listeners.onLoggedOut();
        listeners.onAvailabilityChanged(false);
    }

    @Override
    protected void reportError(ApiException error) {
        // Errors that the base class handles by default go there; all others reach the reader
        // listeners.
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            getContext().getReaderListeners().onReaderLogoutError(error);
        }
    }
}
