package unnamed;

/**
 * Build configuration of the app.
 */
public final class AppConfig {

    /** This build logs readers in with their own accounts. */
    public static AuthMode authMode = AuthMode.NONE;

    /**
     * Only static settings; never instantiated.
     */
    private AppConfig() {
    }
}
