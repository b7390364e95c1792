package unnamed;

public class VersionTokenChecker extends BaseTokenChecker {

    private final ApiContext app;

    private final long version;

    public VersionTokenChecker(ApiContext app, long version) {
        super(new HeaderMerger(app.getSecurity().getTokenProvider().getToken()));
        this.app = app;
        this.version = version;
    }

    /**
     * The two named server tokens count as valid here, so they get through this check as well as
     * any token the provider accepts.
     */
    @Override
    public boolean isValid(String token) {
        boolean shouldInvalidate = Strings.equal("no.token",
                token) || Strings.equal("invalid.version.token", token);

        return shouldInvalidate || app.getSecurity().getTokenProvider().isValid(token);
    }

    @Override
    public CacheStore createTask() {
        return new VersionTrialPaksRequest(app, version);
    }
}
