/*
 * API request that posts the login to the pak service's readers path. It reports the returned pak
 * login and readers, or a failure, to the PakListener taken from the context at construction.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.PakLogin;
import com.cyvotra.mylbw.api.impl.dto.ReadersPakResponseBody;

public class RemovePakRequest extends ResponseTask<ReadersPakResponseBody> {

    private PakServiceContract.PakListener callback;
    private String login;


    public RemovePakRequest(ApiContext context, String login) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.login = login;
        targetClass = ReadersPakResponseBody.class;
        callback = context.getPakListener();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        request.setHost("pak");
        request.setPath("readers");
        request.setBodyObject(new PakLogin(this.login, null));
    }

    @Override
    protected void onParsed(ReadersPakResponseBody response) {
        callback.onPakReaders(response.getPakLogin(), response.getReaders());
    }

    /**
     * Errors that the base class handles by default go to it; all others reach the listener with
     * the login and the error message.
     */
    @Override
    protected void reportError(ApiException e) {
        if (isDefaultHandled(e)) {
            super.reportError(e);
        } else {
            callback.onPakReadersFail(login, e.getMessage());
        }
    }

}
