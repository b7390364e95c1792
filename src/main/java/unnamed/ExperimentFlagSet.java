package unnamed;

/**
 * The two experiment flags that ExperimentFlags serves.
 */
public interface ExperimentFlagSet {
    /**
     * ExperimentFlagsModule returns false for both flags.
     */
    boolean isExperimentOne();

    boolean isExperimentTwo();
}
