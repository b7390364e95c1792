package unnamed;

/**
 * The experiment flag that ExperimentFlagsProvider serves.
 */
public interface ExperimentFlagsValues {
    /**
     * ExperimentFlagsImpl always returns false for this flag.
     */
    boolean isEnabled();
}
