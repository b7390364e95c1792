/*
 * Token session for one version, built from the session's auth headers. A token counts as invalid
 * when it equals either of two fixed error strings or the auth reports it as an auth error;
 * createTask returns a VersionTrialPaksRequest for the version.
 */
package unnamed;

public class VersionTokenChecker extends TokenSession {

    private final ApiContext app;

    private final long version;

    public VersionTokenChecker(ApiContext app, long version) {
        super(new HeaderMerger(app.getSession().getAuth().getHeaders()));
        this.app = app;
        this.version = version;
    }

    @Override
    public boolean isTokenInvalid(String token) {
        boolean shouldInvalidate = ObjectUtils.equal("no.token",
                token) || ObjectUtils.equal("invalid.version.token", token);

        return shouldInvalidate || app.getSession().getAuth().isAuthError(token);
    }

    @Override
    public CacheStore createTask() {
        return new VersionTrialPaksRequest(app, version);
    }
}
