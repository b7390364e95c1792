/*
 * Base for services bound to one ApiContext. Subclasses build task objects and hand them to the
 * context's entity store through submitRequest, which returns the same object to the caller.
 */
package unnamed;

public class BaseService {

    final protected Logger3 logger = TagLogger.getLogger(getClass());
    private final ApiContext session;

    protected BaseService(final ApiContext session) {
        this.session = session;
    }

    protected ApiContext getSession() {
        return session;
    }

    protected <T extends CacheStore> T submitRequest(final T cacheStore) {
        // Passes a null callback, so the store gets the task with no completion hook.
        return submitRequest(cacheStore, null);
    }

    protected <T extends CacheStore> T submitRequest(final T cacheStore, TaskCallback on) {
        getSession().getEntityStore()
                .submit(cacheStore, on);
        return cacheStore;
    }

    protected void checkNotNull(final Object value, final String name) {
        // The thrown exception's message is the given name, which identifies the missing argument.
        if (null == value) throw new NullPointerException(name);

    }
}
