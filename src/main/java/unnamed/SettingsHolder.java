package unnamed;

/**
 * Static access to GmpVersionFlags through one shared provider created at class load.
 */
public final class SettingsHolder implements Provider {
    static private SettingsHolder INSTANCE = new SettingsHolder();
    private final Provider<GmpVersionFlags> provider;

    private SettingsHolder(Provider<GmpVersionFlags> provider) {
        this.provider = Wrappers.makeSerializable(provider);
    }

    public SettingsHolder() {
        this(Wrappers.wrapNullable(new FixGmpVersionFlag()));
    }

    /**
     * isPremium maps to isAvailable and isTrial maps to isFixGmpVersionEnabled, both read on each call.
     */
    public static boolean isPremium() {
        return ((GmpVersionFlags) INSTANCE.get()).isAvailable();
    }

    public static boolean isTrial() {
        return ((GmpVersionFlags) INSTANCE.get()).isFixGmpVersionEnabled();
    }

    @Override
    public final Object get() {
        return (GmpVersionFlags) provider.get();
    }

}
