package unnamed;

/**
 * The feature flag of FeatureFlagProvider.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class FeatureFlagFactory implements FeatureFlag {
    @Override
    public final boolean isEnabled() {
        // Fixed at false; there is no flag to read.
        return false;
    }
}
