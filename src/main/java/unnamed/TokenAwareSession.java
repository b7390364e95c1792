/*
 * A session that reuses the auth headers of the context's current session and picks its request
 * task by online or offline mode.
 */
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
        // Three fixed server messages count as token errors; any other message is decided by the
        // auth object's own isAuthError check.
        boolean result = ObjectUtils.equal("no.token", errorMessage) ||
            ObjectUtils.equal("invalid.version.token", errorMessage) ||
            ObjectUtils.equal("access.denied", errorMessage);

        return result || config.getSession().getAuth().isAuthError(errorMessage);
    }

    @Override
    public CacheStore createTask() {
        // Online sessions get a VersionDescriptionTask and offline ones a
        // TrialVersionDescriptionRequest, both built with the same account id.
        return !offline ?
            new VersionDescriptionTask(config, accountId) : new TrialVersionDescriptionRequest(config, accountId);
    }

}
