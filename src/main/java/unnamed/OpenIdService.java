package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDisplayNameDTO;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Login through a partner (OpenID) provider: the authorization code of the provider's page is
 * exchanged on the server for the reader's login, which is then told to the listeners.
 */
public class OpenIdService extends BaseService {

    /**
     * Copy-on-write: every loop below runs over a snapshot, so a listener may add or remove
     * listeners while it is being told.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public OpenIdService(ApiContext context) {
        super(context);
    }

    /**
     * Registers a listener; each caller's listener is kept, a listener set twice is kept once.
     */
    public void setListener(Listener listener) {
        // Adds rather than replaces; a null listener is ignored.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * The partner's authorization page opens in the app's OAuth popup, not here, so a request to
     * open it ends as cancelled.
     */
    public void openAuthorization() {
        for (Listener listener : listeners) {
            listener.onCancelled();
        }
    }

    /**
     * Exchanges the authorization code of the partner's page for the reader's login.
     */
    public void loginWithPartner(String authCode, String state, String apiKey) {
        // Listeners hear of the request before it is submitted, so onTokenRequested comes before
        // any callback of its answer.
        for (Listener listener : listeners) {
            listener.onTokenRequested(authCode);
        }
        submitRequest(new PartnerLoginRequest(getSession(), this, authCode, state, apiKey));
    }

    void onPartnerLogin(String authCode, ReaderLoginDisplayNameDTO reader) {
        // An answer without a login counts as a failure with a null error: listeners get the error
        // callbacks, not onTokenReceived.
        if (reader == null || reader.getLogin() == null) {
            onPartnerLoginFailed(authCode, null);
            return;
        }
        for (Listener listener : listeners) {
            // The answer's socnet is passed as providerType and its display name as tokenPayload.
            listener.onTokenReceived(reader.getLogin(), reader.getSocnet(), reader.getDisplayName());
        }
    }

    void onPartnerLoginFailed(String authCode, ApiException error) {
        for (Listener listener : listeners) {
            // Each listener gets both calls, request error first, before the next listener is
            // told.
            listener.onTokenRequestError(authCode, error);
            listener.onTokenError(error);
        }
    }

    /**
     * Events of the partner login; each has an empty default, so a listener overrides the ones it
     * needs.
     */
    public interface Listener {

        /** The partner's authorization page has to be opened. */
        default void onAuthorizationRequired() {}

        /** The authorization code is being exchanged. */
        default void onTokenRequested(String authCode) {}

        /**
         * The server answered with the reader's login at the partner.
         *
         * @param tokenPayload the name to show, may be null
         */
        default void onTokenReceived(String login, String providerType, String tokenPayload) {}

        /**
         * Told the code whose exchange failed, just before onTokenError; the error may be null.
         */
        default void onTokenRequestError(String authCode, ApiException error) {}

        /** The partner login failed; the error may be null when the answer carried no login. */
        default void onTokenError(ApiException error) {}

        /** The reader was authenticated with the partner's token. */
        default void onAuthenticated(String login, String providerType, String token) {}

        default void onAuthenticationFailed(ApiException error) {}

        default void onMessage(String message) {}

        default void onError(String message, ApiException error) {}

        /** The partner login was cancelled. */
        default void onCancelled() {}
    }
}
