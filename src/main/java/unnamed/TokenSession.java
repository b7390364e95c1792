package unnamed;

/**
 * A {@link Store} whose headers carry a token: when the server rejects the token, the store
 * names the task that fetches a new one.
 */
public abstract class TokenSession implements Store {
    private final PrimaryStore headers;

    public TokenSession(PrimaryStore headers) {
        this.headers = headers;
    }

    @Override
    public PrimaryStore getPrimary() {
        return headers;
    }

    @Override
    public boolean contains(String name) {
        // Only the primary store's header names are checked.
        return headers.getHeaders().containsKey(name);
    }

    /**
     * @return the task that fetches the token
     */
    @Override
    public CacheStore getCache() {
        // Each call makes a new task; none is reused.
        return createTask();
    }

    /**
     * @return the task that fetches a new token when the error message says the token is not
     * accepted, else null
     */
    @Override
    public CacheStore getCacheFor(String errorMessage) {
        // Null tells the caller that the error is not about the token and that fetching a new one
        // will not help.
        return isTokenInvalid(errorMessage) ? createTask() : null;
    }

    public abstract boolean isTokenInvalid(String errorMessage);

    public abstract CacheStore createTask();
}
