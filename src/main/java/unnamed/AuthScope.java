package unnamed;

import com.google.android.gms.common.api.Api;

/**
 * The Play services authentication API, whose clients are AuthClients.
 */
final class AuthScope {

    /**
     * Clients of API are looked up under this key, so both must share it.
     */
    static final Api.ClientKey<AuthClient> CLIENT_KEY = new Api.ClientKey<>();
    static final Api<AuthOptions> API = new Api<>("Auth.PROXY_API", new AuthClientFactory(), CLIENT_KEY);

    private AuthScope() {
    }
}
