package unnamed;

/**
 * The session of an external login (through an endpoint rather than the app's own login): its
 * token, the endpoint whose authorization and read rights it uses, and the state of the read
 * rights.
 */
public class UserSession {

    private final LoginSession loginSession;
    private final State state = new State();
    /**
     * Volatile, so a token or endpoint set on one thread is seen on the others.
     */
    private volatile String token;
    /**
     * Starts as the default scope. After setDefaults it is never null, because null becomes NONE.
     */
    private volatile ReaderProvider2 endpoint = PolicyDefaults.DEFAULT_SCOPE;

    public UserSession(LoginSession loginSession) {
        this.loginSession = loginSession;
    }

    /**
     * @return true while a reader is logged in
     */
    public boolean isLoggedIn() {
        // The login state comes from the login session, not from whether a token is set.
        return loginSession.isLoggedIn();
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Sets the endpoint the session starts with.
     */
    public void setDefaults(ReaderProvider2 endpoint) {
        this.endpoint = endpoint == null ? ReaderProvider2.NONE : endpoint;
    }

    /**
     * @return the endpoint of the external login, {@link ReaderProvider2#NONE} without one
     */
    public ReaderProvider2 getActiveEndpoint() {
        return endpoint;
    }

    public State getState() {
        return state;
    }

    /**
     * What the endpoint answered about the reader's read rights.
     */
    public static class State {

        /**
         * Boolean rather than boolean, so that null can stand for no answer yet.
         */
        private volatile Boolean readRights;

        /**
         * @return the last answer, null before the first one
         */
        public Boolean hasReadRights() {
            return readRights;
        }

        public void setReadRights(Boolean readRights) {
            this.readRights = readRights;
        }

        /**
         * Forgets the answer.
         */
        public void reset() {
            readRights = null;
        }
    }
}
