/*
 * Collects event statistics per session key, with every public method synchronized on the store.
 * Events arrive singly through addEvent or in batches through addBatch. Either path creates a
 * session's stats on first use from attribution identifiers and a device id read through the
 * Facebook SDK application context. count sums event counts across all sessions.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

class SessionStore {
    private final HashMap<SessionKey, SessionStats> sessions = new HashMap<>();

    public SessionStore() {
    }

    /**
     * The put runs on every call, storing an existing entry again under its own key.
     */
    private synchronized SessionStats getOrCreateSession(SessionKey sessionKey) {
        SessionStats session = sessions.get(sessionKey);
        if (session == null) {
            Context applicationContext = com.facebook.FacebookSdk.getApplicationContext();
            session = new SessionStats(
                    com.facebook.internal.AttributionIdentifiers.d(applicationContext),
                    AnalyticsSettings.getDeviceId(applicationContext));
        }
        sessions.put(sessionKey, session);
        return session;
    }

    public synchronized int count() {
        int count = 0;
        for (SessionStats stats: sessions.values()) {
            count += stats.getEventCount();
        }
        return count;
    }

    public synchronized SessionStats getSession(SessionKey sessionKey) {
        // Returns null for an unknown key and, unlike addEvent, never creates a session.
        return sessions.get(sessionKey);
    }

    public synchronized void addEvent(SessionKey sessionKey, SessionEvent event) {
        SessionStats stats = getOrCreateSession(sessionKey);
        stats.addEvent(event);
    }

    public synchronized void addBatch(EventBatch eventBatch) {
        // A null batch is ignored.
        if (eventBatch == null) {
            return;
        }
        Set<SessionKey> keys = eventBatch.getKeys();
        for (SessionKey key: keys) {
            SessionStats stats = getOrCreateSession(key);
            for (SessionEvent se: eventBatch.getEvents(key)) {
                stats.addEvent(se);
            }
        }
    }

    /**
     * Returns a copy of the keys, so later changes to the store don't show through it.
     */
    public synchronized Set<SessionKey> getKeys() {
        return new HashSet<>(sessions.keySet());
    }
}
