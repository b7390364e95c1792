package unnamed;

/**
 * Lifecycle with an idle and a started state.
 */
public interface Lifecycle extends Stateful<Lifecycle, Lifecycle.LifecycleState> {

    /**
     * The states of the lifecycle.
     */
    public enum LifecycleState {
        IDLE,
        STARTED
    }
}
