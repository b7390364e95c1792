package unnamed;

/**
 * Takes an event for a transport destination; the callback hears null once it is stored for upload, or the failure.
 */
public interface EventScheduler {
    /**
     * The callback reports the outcome of this one event only.
     */
    void schedule(TransportContext transportContext, Event event, ScheduleCallback callback);
}
