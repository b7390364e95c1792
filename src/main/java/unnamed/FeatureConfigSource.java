package unnamed;

/**
 * The flags of FeatureFlags4, supplying themselves.
 * No flag of this set is defined in the program, so each value is its type's default.
 */
final class FeatureConfigSource implements FeatureFlags4Values, Provider<FeatureFlags4Values> {
    @Override
    public final boolean a() {
        return false;
    }

    @Override
    public final boolean b() {
        return false;
    }

    @Override
    public final FeatureFlags4Values get() {
        // Returns itself, so the provider and the values are one object.
        return this;
    }
}
