package unnamed;

public final class FlagHolder2 implements Provider {

    /**
     * Shared instance used by the static isEnabled.
     */
    private static FlagHolder2 INSTANCE = new FlagHolder2();
    private final Provider<FeatureFlags> supplier;

    public FlagHolder2() {
        this(SupplierUtils.ofInstance(new FeatureFlagsImpl()));
    }

    private FlagHolder2(Provider<FeatureFlags> supplier) {
        // Memoized, so the wrapped supplier is asked only once and later calls return the same
        // value.
        this.supplier = SupplierUtils.memoize(supplier);
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    @Override
    public final FeatureFlags get() {
        return supplier.get();
    }
}
