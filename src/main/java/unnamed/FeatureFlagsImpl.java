package unnamed;

/**
 * The feature flag of FeatureFlagsProvider and FlagHolder2.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class FeatureFlagsImpl implements FeatureFlagsValues {
    @Override
    public final boolean isEnabled() {
        // Fixed at false; there is no flag to read.
        return false;
    }
}
