package unnamed;

import org.json.JSONObject;

/**
 * Outcome of the profile ("me") request that follows an OAuth authorization.
 */
public interface MeRequestCallback {

    /**
     * Receives the parsed profile response.
     */
    void onMeSuccess(JSONObject json);

    /**
     * Receives a message text, not an exception.
     */
    void onMeError(String errorMessage);
}
