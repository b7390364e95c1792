/*
 * A single static instance, created when the class loads, delegates get() to a FeatureFlagFactory
 * wrapped by Wrappers; isEnabled fetches the flag through that instance and returns its state.
 */
package unnamed;

public final class FeatureFlagProvider implements Provider {
    private final Provider<FeatureFlag> provider;

    public static boolean isEnabled() {
        return ((FeatureFlag)FeatureFlagProvider.instance.get()).isEnabled();
    }

    private FeatureFlagProvider(final Provider<FeatureFlag> provider) {
        super();
        this.provider = Wrappers.makeSerializable(provider);
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }

    public FeatureFlagProvider() {
        this(Wrappers.wrapNullable(new FeatureFlagFactory()));
    }

    private static FeatureFlagProvider instance;

    static {
       FeatureFlagProvider.instance = new FeatureFlagProvider();
    }
}
