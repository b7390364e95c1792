/*
 * Sends the login, password and token as a JSON body to the pak host. A parsed reply becomes a
 * stored PAK marked activated and valid, whose reader flag comes from the reply. A failure goes
 * either to the base error handling or, when it is not handled by default, to the PAK listener.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ResultActivateWithReaderDTO;
import com.cyvotra.mylbw.model.Pak;

/**
 * Activates a PAK on this device with its login, password and an activation token
 * (pak/activatewithtoken). The PAK is stored when the server accepts it; the outcome goes to the
 * PAK listeners.
 */
public class AddPakWithTokenRequest extends ResponseTask<ResultActivateWithReaderDTO> {

    private final String login;
    private final String password;
    private final String token;

    public AddPakWithTokenRequest(ApiContext context, String login, String password, String token) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.login = login;
        this.password = password;
        this.token = token;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        // Tells the base task which type to parse the reply into; onParsed then receives that
        // type.
        targetClass = ResultActivateWithReaderDTO.class;
        request.setHost("pak");
        request.setPath("activatewithtoken");
        TokenPakDTO body = new TokenPakDTO();
        body.login = login;
        body.password = password;
        body.token = token;
        request.setBodyObject(body);
    }

    @Override
    protected void onParsed(ResultActivateWithReaderDTO result) {
        Pak pak = new Pak(login, password);
        pak.setActivated(true);
        pak.setValid(true);
        pak.setReader(result.isReader());
        // Saved before the listener is told, so a listener that reloads the PAKs already finds the
        // new one.
        getContext().getPakRepository().save(pak);
        getContext().getPakListener().onPakActivated(pak, false);
    }

    @Override
    protected void reportError(ApiException error) {
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            // A new Pak built from the same credentials tells the listener which activation
            // failed. It is not saved.
            getContext().getPakListener().onPakActivationFail(new Pak(login, password), error.getMessage());
        }
    }

    /**
     * Body of the request.
     */
    static class TokenPakDTO {
        @JsonField
        String login;
        @JsonField
        String password;
        @JsonField
        String token;
    }
}
