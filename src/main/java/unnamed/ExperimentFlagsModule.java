package unnamed;

/**
 * The experiment flags of ExperimentFlags.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class ExperimentFlagsModule implements ExperimentFlagSet {
    @Override
    public final boolean isExperimentOne() {
        // Both flags are fixed at false; nothing reads a real flag.
        return false;
    }

    @Override
    public final boolean isExperimentTwo() {
        return false;
    }
}
