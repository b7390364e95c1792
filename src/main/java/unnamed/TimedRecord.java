/*
 * Abstract record of a stored event together with its id and transport context; create returns a
 * PersistedEvent holding all three.
 */
package unnamed;

public abstract class TimedRecord {

    public static TimedRecord create(long id, TransportContext transportContext, Event event) {
        return new PersistedEvent(id, transportContext, event);
    }

    public abstract Event getEvent();

    public abstract long getId();

    public abstract TransportContext getTransportContext();
}
