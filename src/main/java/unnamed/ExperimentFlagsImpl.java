package unnamed;

/**
 * The experiment flag of ExperimentFlagsProvider.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class ExperimentFlagsImpl implements ExperimentFlagsValues {
    @Override
    public final boolean isEnabled() {
        // Fixed at false; there is no flag to read.
        return false;
    }
}
