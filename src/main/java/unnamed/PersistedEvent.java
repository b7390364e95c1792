/*
 * Immutable record tying a stored event to its id and transport context. A null context or event
 * throws NullPointerException at construction. Equality and hashing cover all three fields.
 */
package unnamed;

final class PersistedEvent extends TimedRecord {
    private final long id;
    private final TransportContext transportContext;
    private final Event event;

    PersistedEvent(long id, TransportContext transportContext, Event event) {
        this.id = id;
        if (transportContext == null) {
            throw new NullPointerException("Null transportContext");
        }
        this.transportContext = transportContext;
        if (event == null) {
            throw new NullPointerException("Null event");
        }
        this.event = event;
    }

    @Override
    public Event getEvent() {
        return event;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public TransportContext getTransportContext() {
        return transportContext;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any TimedRecord, not only this class, and compares it through its
        // getters.
        if (o instanceof TimedRecord) {
            TimedRecord that = (TimedRecord) o;
            return id == that.getId()
                    && transportContext.equals(that.getTransportContext())
                    && event.equals(that.getEvent());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is XORed in, with a multiply by 1000003 between fields. The long id is folded
        // to 32 bits as Long.hashCode does, so id 1 contributes 1.
        int h = 1000003;
        h ^= (int) (id ^ (id >>> 32));
        h *= 1000003;
        h ^= transportContext.hashCode();
        h *= 1000003;
        h ^= event.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + id + ", transportContext=" + transportContext + ", event=" + event + "}";
    }
}
