package unnamed;

/**
 * Gives out the header stores of requests: a default one, and per version one for the version
 * token of owned versions (keyed), of trial reading (shared) and of version descriptions
 * (non-shared).
 */
public interface StoreProvider {

    Store getDefaultStore();

    Store getKeyedStore(long versionId);

    Store getSharedStore(long versionId);

    Store getNonSharedStore(long versionId);
}
