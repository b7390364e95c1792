package unnamed;

/**
 * The experiment flag that ExperimentFlags3 serves.
 */
public interface ExperimentFlagSource {
    /**
     * ExperimentFlagSourceImpl returns false for this flag.
     */
    boolean isExperimentEnabled();
}
