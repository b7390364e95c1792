package unnamed;

/**
 * The changeable download state of one version, kept by {@link ResourceRegistry}. The download
 * task sets its status, the clean-up task the state.
 */
public class ResourceInstance extends EventData {

    public ResourceInstance(Long versionId) {
        super(versionId);
    }

    public void setState(EventData.State state) {
        changeState(state);
    }

    public void setStatus(EventData.Status status) {
        // A status is turned into a state with toState, so setStatus and setState change the same
        // value and the later call wins.
        changeState(status.toState());
    }

    /**
     * Shares the listeners of the registry, so one listener hears every version.
     */
    public void setListeners(CompositeListener3<EventData> listeners) {
        // The group is shared, not copied, so a listener added to the registry hears this version
        // too.
        setListenerGroup(listeners);
    }
}
