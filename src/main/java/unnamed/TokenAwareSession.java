package unnamed;

public class TokenAwareSession extends TokenSession {

    private final ApiContext config;
    private final long accountId;
    private final boolean offline;

    public TokenAwareSession(ApiContext config, long accountId, boolean offline) {
        super(new HeaderMerger(config.getSession().getAuth().getHeaders()));
        this.config = config;
        this.accountId = accountId;
        this.offline = offline;
    }

    @Override
    public boolean isTokenInvalid(String errorMessage) {
        // These three server messages always mean an invalid token; the provider may flag others.
        boolean result = TextUtil.isEqual("no.token", errorMessage) ||
            TextUtil.isEqual("invalid.version.token", errorMessage) ||
            TextUtil.isEqual("access.denied", errorMessage);

        return result || config.getSession().getAuth().isAuthError(errorMessage);
    }

    @Override
    public CacheStore createTask() {
        // Offline sessions use the trial description request.
        return !offline ?
            new VersionDescriptionRequest(config, accountId) : new TrialVersionDescriptionRequest(config, accountId);
    }

}
