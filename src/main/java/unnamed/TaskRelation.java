package unnamed;

/**
 * Relates tasks of one type to running tasks of another type that share the given attributes.
 */
public class TaskRelation {
    /**
     * Tasks of this type relate to running tasks of relType.
     */
    private final Class<? extends CacheStore> storeType;
    private final Class<? extends CacheStore> relType;
    /**
     * Names of the attributes whose values must match for a task to relate.
     */
    private final String[] keys;

    public TaskRelation(Class<? extends CacheStore> storeType, Class<? extends CacheStore> relType, String... keys) {
        this.storeType = storeType;
        this.relType = relType;
        this.keys = keys;
    }

    public Class<? extends CacheStore> getStoreType() {
        return storeType;
    }

    public Class<? extends CacheStore> getRelType() {
        return relType;
    }

    public String[] getKeys() {
        return keys;
    }
}
