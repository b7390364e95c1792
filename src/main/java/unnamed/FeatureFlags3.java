/*
 * Exposes one static boolean flag, read through a shared instance that wraps
 * DefaultFeatureFlags3Values, built the same way as AppSettings.
 */
package unnamed;

public final class FeatureFlags3 implements Provider {
    private static FeatureFlags3 instance = new FeatureFlags3();
    private final Provider<FeatureFlags3Values> provider;

    public FeatureFlags3() {
        this(Wrappers.wrapNullable(new DefaultFeatureFlags3Values()));
    }

    private FeatureFlags3(Provider<FeatureFlags3Values> delegate) {
        this.provider = Wrappers.makeSerializable(delegate);
    }

    /**
     * Reads the flag through get on every call.
     */
    public static boolean isEnabled() {
        return ((FeatureFlags3Values) (instance.get())).isEnabled();
    }

    @Override
    public final Object get() {
        return this.provider.get();
    }
}
