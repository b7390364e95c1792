package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Headers sent with the requests of one {@link Store}.
 */
public class PrimaryStore {
    /**
     * ConcurrentHashMap rejects null values, which is why put removes the header instead of
     * storing null.
     */
    protected final Map<String, String> headers = new ConcurrentHashMap<>();

    public Map<String, String> getHeaders() {
        // A read-only snapshot: later puts do not show in it.
        return Collections.unmodifiableMap(new HashMap<>(headers));
    }

    /**
     * Sets a header; null removes it.
     */
    public void put(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }
}
