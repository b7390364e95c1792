package unnamed;

import java.util.Iterator;
import java.util.List;

/**
 * Finds one cached record of a fixed type in a query's store, matching it against the query's
 * target on a chosen set of attributes.
 */
public class RecordFinder {

    private final Class<? extends CacheStore> type;
    private final String[] attributeNames;

    RecordFinder(Class<? extends CacheStore> type, String... attributeNames) {
        this.type = type;
        this.attributeNames = attributeNames;
    }

    /**
     * True when every named attribute is equal on both records, nulls included via equalsNullable;
     * with an empty name list it returns true.
     */
    private boolean attributesMatch(CacheStore two, CacheStore one) {
        for (String name : this.attributeNames) {
            Object twoV = two.getAttribute(name);
            Object oneV = one.getAttribute(name);
            if (!MappingRegistry.equalsNullable(twoV, oneV)) {
                return false;
            }
        }
        return true;
    }

    public CacheStore find(Query2 query) {
        List<? extends CacheStore> items = query.getStore().findAll(this.type);
        // With attribute names, the first record in store order that matches the target wins; null
        // means none matched.
        if (this.attributeNames.length > 0) {
            for (CacheStore item : items) {
                if (attributesMatch(item, query.getTarget())) {
                    return item;
                }
            }
            return null;
        } else {
            // Without attribute names any record of the type counts, so the first one is returned,
            // or null when the store holds none.
            return items.isEmpty() ? null : items.get(0);
        }
    }
}
