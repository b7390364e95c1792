/*
 * Keeps a single static instance, built at class load, whose provider wraps a new
 * ReferrerLoggingFlag with wrapNullable and then makeSerializable; isEnabled asks that provider
 * for the flags on every call.
 */
package unnamed;

/**
 * Static access to ReferrerLoggingFlags through one shared provider created at class load.
 */
public final class FeaturesHolder implements Provider {
    static private FeaturesHolder INSTANCE = new FeaturesHolder();
    private final Provider<ReferrerLoggingFlags> provider;

    private FeaturesHolder(Provider<ReferrerLoggingFlags> featuresProvider) {
        this.provider = Wrappers.makeSerializable(featuresProvider);
    }

    public FeaturesHolder() {
        this(Wrappers.wrapNullable(new ReferrerLoggingFlag()));
    }

    public static boolean isEnabled() {
        return ((ReferrerLoggingFlags) INSTANCE.get()).isReferrerLoggingEnabled();
    }

    @Override
    public final Object get() {
        return (ReferrerLoggingFlags) provider.get();
    }
}
