/*
 * For an unknown key, getEvents hands back a new empty list, so adding to that list stores nothing
 * in the batch.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stored events, grouped by their session key.
 */
class EventBatch {
    private final Map<SessionKey, List<SessionEvent>> events = new HashMap<>();

    Set<SessionKey> getKeys() {
        return events.keySet();
    }

    List<SessionEvent> getEvents(SessionKey key) {
        List<SessionEvent> list = events.get(key);
        return list != null ? list : new ArrayList<>();
    }
}
