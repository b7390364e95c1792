package unnamed;

import java.util.function.Supplier;

/**
 * Session of the SDK with the server: the installation auth, the key shared with the server and
 * the reader logged in.
 */
public class Session {
    private final Auth auth;
    private final String encryptionKey;
    /**
     * A supplier asked on every getUser call, so a later login or logout shows without a new
     * Session.
     */
    private final Supplier<String> user;

    /**
     * @param auth          installation auth
     * @param encryptionKey key shared with the server (the content key)
     * @param user          gives the login of the reader logged in, null when none is
     */
    public Session(Auth auth, String encryptionKey, Supplier<String> user) {
        this.auth = auth;
        this.encryptionKey = encryptionKey;
        this.user = user;
    }

    public Auth getAuth() {
        return auth;
    }

    /**
     * @return the key the client enciphers what it uploads with, e.g. the statistics; the server
     * deciphers with the same key
     */
    public String getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * @return the login of the reader logged in, null when no reader is logged in
     */
    public String getUser() {
        // May return null, so callers must handle a session with no reader.
        return user.get();
    }
}
