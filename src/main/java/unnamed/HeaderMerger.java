/*
 * Exposes a header map that merges this store's own headers with those of a second store, as an
 * unmodifiable copy.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HeaderMerger extends PrimaryStore {
    private final PrimaryStore secondary;

    public HeaderMerger(PrimaryStore secondary) {
        this.secondary = secondary;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap(this.headers);
        // Headers from the secondary store are added last, so they override this store's headers
        // on duplicate keys.
        headers.putAll(secondary.getHeaders());
        return Collections.unmodifiableMap(headers);
    }
}
