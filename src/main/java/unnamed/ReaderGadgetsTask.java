/*
 * Requests the gadget list from the reader service with the reader's credentials, then passes the
 * parsed gadgets, or a loading error, to the reader listener group. Credentials come from the
 * constructor, or from the login session when login was null there.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.ResultListGadget;

import java.util.Arrays;
import java.util.List;

public class ReaderGadgetsTask extends ResponseTask<ResultListGadget> {
    private final ServiceListenerGroup gadgetRepository;
    private final LoginSession loginSession;
    private String login;
    private String password;
    private String providerRepresentation;

    public ReaderGadgetsTask(ApiContext apiContext, String login, String password, ReaderLoginProvider provider) {
        super(apiContext);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.gadgetRepository = getContext().getReaderListeners();
        this.loginSession = getContext().getLoginSession();
        this.login = login;
        this.password = password;
        // provider is dereferenced here, so it must not be null even when login is null and the
        // session's values will be used.
        this.providerRepresentation = provider.getExportableRepresentation();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        try {
            targetClass = ResultListGadget.class;
            request.setHost("reader");
            request.setPath("getgadgets");
            // The fallback overwrites all three fields from the session, so a later build reuses
            // them instead of reading the session again.
            if (login == null) {
                login = loginSession.getLogin();
                password = loginSession.getPassword();
                providerRepresentation = loginSession.getLoginProvider().getExportableRepresentation();
            }
            if (login == null) {
                throw new ApiException(this, "reader.not.logged.in");
            }
            request.setBodyObject(new ReaderLoginDTO(login, password, providerRepresentation));
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including the checked ApiException, which
            // buildRequest does not declare.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void onParsed(ResultListGadget result) {
        List gadgetsList = Arrays.asList(result.getGadgets());
        gadgetRepository.onGadgetListLoaded(gadgetsList);
    }

    @Override
    protected void reportError(ApiException apiException) {
        // Errors the base class handles by default go through super; all other errors reach only
        // the listeners.
        if (isDefaultHandled(apiException)) {
            super.reportError(apiException);
        } else {
            gadgetRepository.onLoadingError(apiException);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
