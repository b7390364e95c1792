/*
 * Supplies the FeatureConfig from a wrapped DefaultFeatureConfig provider; isFeatureEnabled reads
 * it through one shared instance created when the class loads.
 */
package unnamed;

public final class AppConfigSupplier implements Provider {
    private static AppConfigSupplier INSTANCE = new AppConfigSupplier();
    private final Provider<FeatureConfig> provider;

    private AppConfigSupplier(Provider<FeatureConfig> provider) {
        // The given provider is stored only after makeSerializable wraps it.
        this.provider = Wrappers.makeSerializable(provider);
    }

    public AppConfigSupplier() {
        this(Wrappers.wrapNullable(new DefaultFeatureConfig()));
    }

    public static boolean isFeatureEnabled() {
        return ((FeatureConfig) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return (FeatureConfig) provider.get();
    }
}
