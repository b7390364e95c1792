package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginProvider;
import com.cyvotra.mylbw.api.impl.dto.SocialNet;

import org.json.JSONObject;

/**
 * A login provider reached through the OAuth popup, and how its profile answer is read. Twitter
 * is a social network of its own; every other id is an OpenID (partner) provider of the server.
 */
public final class OAuthProvider {

    /**
     * The app's own partner login.
     */
    public static final OAuthProvider DEFAULT = new OAuthProvider("default", new ReaderLoginProvider("default"));

    private static final OAuthProvider TWITTER = new OAuthProvider("twitter", ReaderLoginProvider.TWITTER);

    private final String id;
    private final ReaderLoginProvider loginProvider;

    private OAuthProvider(String id, ReaderLoginProvider loginProvider) {
        this.id = id;
        this.loginProvider = loginProvider;
    }

    /**
     * @param id "twitter" or the id of an OpenID provider; null gives {@link #DEFAULT}
     */
    public static OAuthProvider forId(String id) {
        // An empty string is not null and gets a provider of its own.
        if (id == null) {
            return DEFAULT;
        }
        // Matched ignoring case, so "Twitter" also gives the shared TWITTER instance.
        if (TWITTER.id.equalsIgnoreCase(id)) {
            return TWITTER;
        }
        // A new instance on every call; the class has no equals, so compare providers by getId,
        // not by identity.
        return new OAuthProvider(id, new ReaderLoginProvider(id));
    }

    public String getId() {
        return id;
    }

    public SocialNet getSocialNet() {
        return loginProvider.getType();
    }

    public ReaderLoginProvider getLoginProvider() {
        return loginProvider;
    }

    /**
     * Reads the reader login (the account id, else the e-mail) and the name to show from the
     * profile answer.
     *
     * @return null when the answer carries no login
     */
    public User parseUser(JSONObject json) {
        String login = json.optString("id", null);
        if (login == null || login.isEmpty()) {
            // An empty id falls back to the e-mail as well as a missing one.
            login = json.optString("email", null);
        }
        if (login == null || login.isEmpty()) {
            return null;
        }
        String userName = json.optString("screen_name", null);
        if (userName == null || userName.isEmpty()) {
            // Without a screen name, the name is used, else the login. Example: {"email":"a@b"}
            // gives login and userName "a@b".
            userName = json.optString("name", login);
        }
        return new User(login, userName);
    }

    /**
     * The reader as the provider knows it.
     */
    public static class User {
        public final String login;
        public final String userName;

        public User(String login, String userName) {
            this.login = login;
            this.userName = userName;
        }
    }
}
