/*
 * Sends a request to the "reader" host's "disassociategadget" path for the given ifvDis and
 * reports the outcome to the context's reader listener group. The reader credentials come from the
 * login, password and socnet provider given to the constructor, or from the context's current
 * login session when login is null. A parsed response triggers the group's logout callback for
 * ifvDis. Errors that are not default-handled go to the group's gadget-load error callback for the
 * same id.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.ReaderDisassociateGadgetDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;

import lombok.SneakyThrows;

public class DisassociateGadgetRequest extends ResponseTask<BaseResponse> {

    private final String ifvDis;
    private String login;
    private String password;
    private final String socnetProvider;
    private final ServiceListenerGroup gadgetStore;

    public DisassociateGadgetRequest(ApiContext context, String ifvDis, String login, String password, ReaderLoginProvider socnetProvider) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.ifvDis = ifvDis;
        this.login = login;
        this.password = password;
        // The provider is converted here, so socnetProvider must be non-null even when login is
        // null and the session credentials will be used.
        this.socnetProvider = socnetProvider.getExportableRepresentation();
        this.gadgetStore = getContext().getReaderListeners();
    }

    @Override
    @SneakyThrows
    protected void buildRequest(ServiceRequest request) {
        // The API version is set again on every build, so each built request targets M4.
        setApiVersion(ServerConfig.ApiVersion.M4);
        targetClass = BaseResponse.class;
        request.setHost("reader");
        request.setPath("disassociategadget");

        ReaderDisassociateGadgetDTO disassociateRequest = new ReaderDisassociateGadgetDTO();
        disassociateRequest.setIfvDis(ifvDis);

        ReaderLoginDTO readerLogin = null;

        // A null login means the explicit password and socnet values are ignored and the session's
        // credentials are used instead.
        if (login == null) {
            readerLogin = getContext().getLoginSession().toReaderLogin();
        } else {
            readerLogin = new ReaderLoginDTO();
            readerLogin.setLogin(login);
            readerLogin.setPassword(password);
            readerLogin.setSocnet(socnetProvider);
        }

        disassociateRequest.setReader(readerLogin);

        // If the session yields no credentials, building fails with the "reader.not.logged.in" key
        // and no body is set.
        if (readerLogin == null) {
            throw new ApiException(this, "reader.not.logged.in");
        }

        request.setBodyObject(disassociateRequest);
    }

    /**
     * @return the credentials of the reader of this device, null when no reader is logged in
     */
    private ReaderLoginDTO currentReader() {
        LoginSession session = getContext().getLoginSession();
        String currentLogin = session.getLogin();
        if (currentLogin == null) {
            return null;
        }
        return new ReaderLoginDTO(currentLogin, session.getPassword(),
                session.getLoginProvider().getExportableRepresentation());
    }

    @Override
    protected void onParsed(BaseResponse response) {
        gadgetStore.onPakLogout(this.ifvDis);
    }

    @Override
    protected void reportError(ApiException error) {
        // Default-handled errors take the base path; the listener group only sees the others.
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            gadgetStore.onGadgetsLoadError(this.ifvDis, error);
        }
    }
}
