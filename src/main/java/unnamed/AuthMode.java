package unnamed;

/**
 * The login the app is built with: its own reader accounts (NONE) or the library's external
 * sign-in (RABRS).
 */
public enum AuthMode {
    /**
     * NONE means the app's own accounts, not an app without login.
     */
    NONE,
    RABRS
}
