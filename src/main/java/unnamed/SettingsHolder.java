package unnamed;

/**
 * Static access to SettingsFlags through one shared provider created at class load.
 */
public final class SettingsHolder implements Provider {
    static private SettingsHolder INSTANCE = new SettingsHolder();
    private final Provider<SettingsFlags> provider;

    private SettingsHolder(Provider<SettingsFlags> provider) {
        this.provider = Wrappers.makeSerializable(provider);
    }

    public SettingsHolder() {
        this(Wrappers.wrapNullable(new FixGmpVersionFlag()));
    }

    /**
     * isPremium maps to isGranted and isTrial maps to isDenied, both read on each call.
     */
    public static boolean isPremium() {
        return ((SettingsFlags) INSTANCE.get()).isGranted();
    }

    public static boolean isTrial() {
        return ((SettingsFlags) INSTANCE.get()).isDenied();
    }

    @Override
    public final Object get() {
        return (SettingsFlags) provider.get();
    }

}
