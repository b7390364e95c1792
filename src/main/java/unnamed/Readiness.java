package unnamed;

/**
 * Represents a state that a component can be ready to use.
 */
public interface Readiness {

    public boolean isReady();

}
