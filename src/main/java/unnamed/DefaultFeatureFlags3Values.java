package unnamed;

/**
 * The flag of FeatureFlags3.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class DefaultFeatureFlags3Values implements FeatureFlags3Values {
    @Override
    public final boolean isEnabled() {
        // Always false, since nothing in this class reads a configured value.
        return false;
    }
}
