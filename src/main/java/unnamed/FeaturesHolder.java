package unnamed;

/**
 * Static access to FeatureFlags through one shared provider created at class load.
 */
public final class FeaturesHolder implements Provider {
    static private FeaturesHolder INSTANCE = new FeaturesHolder();
    private final Provider<FeatureFlags> provider;

    private FeaturesHolder(Provider<FeatureFlags> featuresProvider) {
        this.provider = Wrappers.makeSerializable(featuresProvider);
    }

    public FeaturesHolder() {
        this(Wrappers.wrapNullable(new ReferrerLoggingFlag()));
    }

    /**
     * Reads the current flags on each call instead of caching the result.
     */
    public static boolean isEnabled() {
        return ((FeatureFlags) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FeatureFlags) provider.get();
    }
}
