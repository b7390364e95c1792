package unnamed;

/**
 * Session of the SDK with the server.
 */
public class Session {
    private final Auth auth;

    public Session(Auth auth) {
        this.auth = auth;
    }

    public Auth getAuth() {
        return auth;
    }
}
