package unnamed;

/**
 * Run-time state of the download of one version: whether its task is queued, running, stopping or
 * cleaning up the data. The state is not stored; after a restart every version is NOT_RUNNING.
 */
public class EventData implements Stateful<EventData, EventData.State> {

    /**
     * What happens to the version now.
     */
    public enum State {
        NOT_RUNNING,
        QUEUED,
        IN_PROGRESS,
        STOPPING,
        ABORTING,
        /**
         * Only State has CLEANUP_DATA; no Status maps to it.
         */
        CLEANUP_DATA
    }

    /**
     * Status of the download task of the version; each one is also a State.
     */
    public enum Status {
        NOT_RUNNING,
        QUEUED,
        IN_PROGRESS,
        STOPPING,
        ABORTING;

        State toState() {
            // Works by name, so each Status needs a State of the same name; renaming one alone
            // makes valueOf throw.
            return State.valueOf(name());
        }
    }

    private final long versionId;
    /**
     * Volatile so getState on another thread sees the latest change.
     */
    private volatile State state = State.NOT_RUNNING;
    private CompositeListener3<EventData> listeners = new CompositeListener3<>();

    protected EventData(long versionId) {
        this.versionId = versionId;
    }

    public long getVersionId() {
        return versionId;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void addListener(ItemHandler<EventData> listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeListener(ItemHandler<EventData> listener) {
        listeners.removeListener(listener);
    }

    /**
     * Changes the state; the listeners hear of real changes only.
     */
    protected void changeState(State newState) {
        // Null is refused so getState never returns null.
        if (newState == null) {
            throw new NullPointerException("state can not be null");
        }
        // Setting the same state again notifies no one.
        if (state != newState) {
            state = newState;
            listeners.handle(this);
        }
    }

    protected void setListenerGroup(CompositeListener3<EventData> listeners) {
        // Replaces the whole group; listeners added to the old group are not carried over.
        this.listeners = listeners;
    }

    @Override
    public String toString() {
        return "EventData[versionId=" + versionId + ", state=" + state + "]";
    }
}
