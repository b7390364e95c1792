/*
 * Exposes feature flag values through one shared instance built at class load. A new
 * FeatureFlagsImpl is wrapped by wrapNullable and makeSerializable, and isFeatureEnabled reads
 * isEnabled from what get returns.
 */
package unnamed;

public final class FeatureFlagsProvider implements Provider {

    private static FeatureFlagsProvider instance = new FeatureFlagsProvider();

    public FeatureFlagsProvider() {
        this(Wrappers.wrapNullable(new FeatureFlagsImpl()));
    }

    private FeatureFlagsProvider(Provider<FeatureFlagsValues> provider) {
        this.provider = Wrappers.makeSerializable(provider);
    }

    public static boolean isFeatureEnabled() {
        return ((FeatureFlagsValues) instance.get()).isEnabled();
    }

    private final Provider<FeatureFlagsValues> provider;

    @Override
    public final Object get() {
        return (FeatureFlagsValues)provider.get();
    }
}
