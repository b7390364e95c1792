package unnamed;

/**
 * The feature flags of FeatureFlags, supplying themselves.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class FlagsConfigSource implements FlagsConfig, Provider<FlagsConfig> {
    @Override
    public final boolean isFeatureOne() {
        return false;
    }

    @Override
    public final boolean isFeatureTwo() {
        return false;
    }

    @Override
    public final boolean isFeatureThree() {
        return false;
    }

    @Override
    public final FlagsConfig get() {
        // Serves itself as the provider, so every get returns this same instance.
        return this;
    }
}
