package unnamed;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Installation auth of the SDK: the id of this installation and the token the server gave it at
 * registration. The token goes with every request in {@link HttpTask#TOKEN_HEADER}.
 */
public class Auth {
    private static final String KEY_INSTALLATION_ID = "auth.installation_id";
    private static final String KEY_TOKEN = "auth.token";

    private final SharedPreferences preferences;
    private final PrimaryStore headers = new PrimaryStore();
    private final String installationId;
    private volatile String token;

    public Auth(SharedPreferences preferences) {
        this.preferences = preferences;
        String id = preferences.getString(KEY_INSTALLATION_ID, null);
        // First run only. The new id is stored so the installation keeps the same id across
        // restarts.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_INSTALLATION_ID, id).apply();
        }
        this.installationId = id;
        // Goes through setToken so the headers carry the stored token from the start.
        setToken(preferences.getString(KEY_TOKEN, null));
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Sets the token for the following requests; {@link #commit()} keeps it.
     */
    public void setToken(String token) {
        this.token = token;
        // The header is updated together with the field, also to null when clear is called.
        headers.put(HttpTask.TOKEN_HEADER, token);
    }

    public boolean isLoggedIn() {
        // An empty token counts as logged out, the same as null.
        return token != null && !token.isEmpty();
    }

    /**
     * Forgets the token, also the kept one.
     */
    public void clear() {
        setToken(null);
        commit();
    }

    /**
     * Keeps the current token.
     */
    public void commit() {
        // putString with null removes the stored key, so after clear the next start reads no
        // token.
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * @return the headers that carry the token
     */
    public PrimaryStore getHeaders() {
        return headers;
    }

    /**
     * @return true if the server message says that the installation token is missing or unknown
     */
    public boolean isAuthError(String message) {
        return "installation.not.registered".equals(message) || "invalid.installation.token".equals(message);
    }
}
