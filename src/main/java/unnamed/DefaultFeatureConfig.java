package unnamed;

/**
 * The flag of AppConfigSupplier.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class DefaultFeatureConfig implements FeatureConfig {
    @Override
    public final boolean isEnabled() {
        // Always off, since nothing in this class reads a configured value.
        return false;
    }
}
