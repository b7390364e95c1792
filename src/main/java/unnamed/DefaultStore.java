package unnamed;

/**
 * Header store of the requests that need only the installation token; an unknown or rejected
 * installation is registered again.
 */
public class DefaultStore extends TokenSession {
    private final ApiContext context;

    public DefaultStore(ApiContext context) {
        // The headers come from the session's auth when this store is built.
        super(context.getSession().getAuth().getHeaders());
        this.context = context;
    }

    @Override
    public boolean isTokenInvalid(String errorMessage) {
        // The session's auth decides whether an error means the token is no longer accepted.
        return context.getSession().getAuth().isAuthError(errorMessage);
    }

    @Override
    public CacheStore createTask() {
        // A new token comes from a fresh installation registration.
        return new RegistrationTask(context, true);
    }
}
