package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.ResultProfile;
import com.cyvotra.mylbw.model.ReaderInfo;

/**
 * Logs the reader in (reader/login) with login and password, or with the login of an external
 * provider and no password. The profile the server answers with is stored; the outcome goes to
 * the {@link Callback}.
 */
public class ReaderLoginCredentials extends ResponseTask<ResultProfile> {

    private final Callback callback;
    private final String login;
    /**
     * Null for a provider login.
     */
    private final String password;
    private final ReaderLoginProvider provider;

    public ReaderLoginCredentials(ApiContext context, Callback callback, String login, String password,
                                  ReaderLoginProvider provider) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.callback = callback;
        this.login = login;
        this.password = password;
        // A null provider means DEFAULT, so buildRequest always has a representation to send.
        this.provider = provider == null ? ReaderLoginProvider.DEFAULT : provider;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // The login always goes to the default store.
        setStore(getStoreProvider().getDefaultStore());
        targetClass = ResultProfile.class;
        request.setHost("reader");
        request.setPath("login");
        request.setBodyObject(new ReaderLoginDTO(login, password, provider.getExportableRepresentation()));
    }

    @Override
    protected void onParsed(ResultProfile result) {
        ReaderInfo profile = result.getReaderProfile();
        // Without a profile the session keeps its reader info, yet the login still counts as a
        // success.
        if (profile != null) {
            getContext().getLoginSession().setReaderInfo(profile);
        }
        if (callback != null) {
            // Hands back the values the task was built with, not values from the server.
            callback.onSuccess(login, password, provider);
        }
    }

    @Override
    protected void reportError(ApiException error) {
        // Default-handled errors never reach the callback; without a callback the others are
        // dropped.
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else if (callback != null) {
            callback.onFailure(error);
        }
    }

    /**
     * Outcome of the login.
     */
    public interface Callback {

        /**
         * @param password the password that was sent, null for a provider login
         */
        void onSuccess(String login, String password, ReaderLoginProvider provider);

        void onFailure(ApiException error);
    }
}
