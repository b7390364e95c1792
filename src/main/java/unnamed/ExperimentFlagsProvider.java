/*
 * Exposes experiment flag values through one shared instance created when the class loads. The
 * constructor wraps a new ExperimentFlagsImpl with wrapNullable and then makeSerializable. get
 * returns what that provider yields, and isExperimentEnabled reads isEnabled from it.
 */
package unnamed;

public final class ExperimentFlagsProvider implements Provider {

    private static ExperimentFlagsProvider instance = new ExperimentFlagsProvider();

    public ExperimentFlagsProvider() {
        this(Wrappers.wrapNullable(new ExperimentFlagsImpl()));
    }

    private ExperimentFlagsProvider(Provider<ExperimentFlagsValues> provider) {
        this.provider = Wrappers.makeSerializable(provider);
    }

    public static boolean isExperimentEnabled() {
        return ((ExperimentFlagsValues) instance.get()).isEnabled();
    }

    private final Provider<ExperimentFlagsValues> provider;

    @Override
    public final Object get() {
        return (ExperimentFlagsValues)provider.get();
    }
}
