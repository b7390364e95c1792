/*
 * Reports two settings flags through a shared instance whose supplier wraps
 * SettingsFlagSourceImpl; each static accessor gets the source from that instance and asks it for
 * its flag.
 */
package unnamed;

public final class SettingsFlags implements Provider {
    private static SettingsFlags instance = new SettingsFlags();
    private final Provider<SettingsFlagSource> flagSupplier;

    public SettingsFlags() {
        this(Wrappers.makeSerializable(new SettingsFlagSourceImpl()));
    }

    private SettingsFlags(Provider<SettingsFlagSource> supplier) {
        // The supplier from the public constructor has already been wrapped by makeSerializable
        // and is wrapped again here.
        this.flagSupplier = Wrappers.makeSerializable((Provider) supplier);
    }

    public static boolean isFeatureOneEnabled() {
        return ((SettingsFlagSource) instance.get()).isFeatureOneEnabled();
    }

    public static boolean isFeatureTwoEnabled() {
        return ((SettingsFlagSource) instance.get()).isFeatureTwoEnabled();
    }

    @Override
    public final Object get() {
        return (SettingsFlagSource) flagSupplier.get();
    }
}
