/*
 * Keeps one process-wide instance that wraps a DefaultConfigFlags provider. The static isEnabled
 * reads the flag through INSTANCE.get() and casts the result to ConfigFlags.
 */
package unnamed;

public final class ConfigHolder implements Provider {

    private static ConfigHolder INSTANCE = new ConfigHolder();
    private final Provider<ConfigFlags> provider;

    public ConfigHolder() {
        this(Wrappers.wrapNullable(new DefaultConfigFlags()));
    }

    private ConfigHolder(Provider<ConfigFlags> provider) {
        this.provider = Wrappers.makeSerializable(provider);
    }

    public static boolean isEnabled() {
        return ((ConfigFlags) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
