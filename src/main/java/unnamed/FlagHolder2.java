/*
 * Serves feature flag values from one shared static instance. The public constructor wraps a new
 * FeatureFlagsImpl, and isEnabled reads the flag through that supplier on each call.
 */
package unnamed;

public final class FlagHolder2 implements Provider {

    private static FlagHolder2 INSTANCE = new FlagHolder2();
    private final Provider<FeatureFlagsValues> supplier;

    public FlagHolder2() {
        this(Wrappers.wrapNullable(new FeatureFlagsImpl()));
    }

    private FlagHolder2(Provider<FeatureFlagsValues> supplier) {
        this.supplier = Wrappers.makeSerializable(supplier);
    }

    public static boolean isEnabled() {
        return INSTANCE.get().isEnabled();
    }

    @Override
    public final FeatureFlagsValues get() {
        return supplier.get();
    }
}
