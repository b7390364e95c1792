package unnamed;

/**
 * The flags of FeatureFlagProvider2.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class DefaultFeatureFlags implements FlagSource2 {
    @Override
    public final boolean isActive() {
        // Always false; isLocked below is false as well.
        return false;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }
}
