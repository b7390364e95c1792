package unnamed;

/**
 * Named background service; subclasses give the tag they log under.
 */
public abstract class BaseService2 {
    private final String name;

    protected BaseService2(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The logging tag of each subclass, kept apart from the name given at construction.
     */
    protected abstract String getTag();
}
