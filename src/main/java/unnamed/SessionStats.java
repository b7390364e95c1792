package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Events of one session, with the attribution and device ids they are sent under.
 */
class SessionStats {
    private final String attributionId;
    private final String deviceId;
    private final List<SessionEvent> events = new ArrayList<>();

    SessionStats(String attributionId, String deviceId) {
        this.attributionId = attributionId;
        this.deviceId = deviceId;
    }

    /**
     * Synchronized with getEventCount, so events may be added from several threads.
     */
    synchronized void addEvent(SessionEvent event) {
        events.add(event);
    }

    synchronized int getEventCount() {
        return events.size();
    }
}
