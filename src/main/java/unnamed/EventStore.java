/*
 * Declares persistent storage for events, keyed by TransportContext, which records when each
 * context may next be called and whether sends of stored records failed or succeeded. Being
 * Closeable, it must be closed after use.
 */
package unnamed;

import java.io.Closeable;

public interface EventStore extends Closeable {
    TimedRecord persist(TransportContext transportContext, Event event);

    Iterable<TimedRecord> loadEvents(TransportContext transportContext);

    /**
     * Stores a time in milliseconds for the context; getNextCallTime reads it back.
     */
    void recordNextCallTime(TransportContext transportContext, long timestampMs);

    void recordFailure(Iterable<TimedRecord> iterable);

    long getNextCallTime(TransportContext transportContext);

    void recordSuccess(Iterable<TimedRecord> iterable);

    int getEventCount();

    boolean hasPendingEvents(TransportContext transportContext);

    Iterable<TransportContext> getAllContexts();
}
