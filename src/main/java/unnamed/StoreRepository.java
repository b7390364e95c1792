/*
 * Creates stores on first request and reuses them. There is one default store, plus a keyed, a
 * shared and a non-shared store per version id. Each kind is kept in its own map, so the same id
 * yields the same instance later.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class StoreRepository implements StoreProvider {

    private final Map<Long, Store> nonSharedStores = new HashMap<Long, Store>();
    private final Map<Long, Store> sharedStores = new HashMap<Long, Store>();
    private final Map<Long, Store> keyedStores = new HashMap<Long, Store>();

    private final ApiContext context;
    private Store defaultStore;

    public StoreRepository(ApiContext context) {
        this.context = context;
    }

    @Override
    public Store getDefaultStore() {
        if (defaultStore == null) {
            defaultStore = new DefaultStore(context);
        }

        return defaultStore;
    }

    @Override
    public Store getKeyedStore(long versionId) {
        // versionId is boxed to a Long key, so equal ids hit the same entry.
        Store result = keyedStores.get(versionId);
        if (result == null) {
            result = new VersionTokenChecker(context, versionId);
            keyedStores.put(versionId, result);
        }
        return result;
    }

    @Override
    public synchronized Store getSharedStore(long versionId) {
        Store result = sharedStores.get(versionId);
        if (result == null) {
            // Shared and non-shared stores are both TokenAwareSession; only the last flag differs,
            // true here and false in getNonSharedStore.
            result = new TokenAwareSession(context, versionId, true);
            sharedStores.put(versionId, result);
        }
        return result;
    }

    @Override
    public synchronized Store getNonSharedStore(long versionId) {
        Store result = nonSharedStores.get(versionId);
        if (result == null) {
            result = new TokenAwareSession(context, versionId, false);
            nonSharedStores.put(versionId, result);
        }
        return result;
    }
}
