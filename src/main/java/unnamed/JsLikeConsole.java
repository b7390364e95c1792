package unnamed;

/**
 * What this client supports now, for the features that depend on it.
 */
public class JsLikeConsole {
    private final LoginSession loginSession;

    public JsLikeConsole(LoginSession loginSession) {
        this.loginSession = loginSession;
    }

    /**
     * @return true while a reader is logged in, so PAKs can be bound to the reader account
     */
    public boolean isReaderSupported() {
        return loginSession.isLoggedIn();
    }
}
