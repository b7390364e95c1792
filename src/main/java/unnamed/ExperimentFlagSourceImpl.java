package unnamed;

/**
 * The experiment flag of ExperimentFlags3, supplying itself.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class ExperimentFlagSourceImpl implements ExperimentFlagSource, Provider<ExperimentFlagSource> {
    @Override
    public final boolean isExperimentEnabled() {
        return false;
    }

    @Override
    public final ExperimentFlagSource get() {
        // Returns itself, so every get hands out the same instance.
        return this;
    }
}
