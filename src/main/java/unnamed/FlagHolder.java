/*
 * Keeps one process-wide instance that wraps a ValidationFlag provider. The static isEnabled reads
 * it through INSTANCE.get() and casts the result to ValidationSource.
 */
package unnamed;

public final class FlagHolder implements Provider {

    private static FlagHolder INSTANCE = new FlagHolder();
    private final Provider<ValidationSource> provider;

    public FlagHolder() {
        this(Wrappers.wrapNullable(new ValidationFlag()));
    }

    private FlagHolder(Provider<ValidationSource> provider) {
        this.provider = Wrappers.makeSerializable(provider);
    }

    public static boolean isEnabled() {
        return ((ValidationSource) INSTANCE.get()).isEnabled();
    }

    @Override
    public final Object get() {
        return provider.get();
    }
}
