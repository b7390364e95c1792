package unnamed;

/**
 * Which app event a click or touch on a view is logged as.
 */
public class EventBinding {
    private final String eventName;

    public EventBinding(String eventName) {
        // Set once; a binding always logs under the same event name.
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
