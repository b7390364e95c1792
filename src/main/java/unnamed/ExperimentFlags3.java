/*
 * Reports one experiment flag through a shared instance whose supplier wraps
 * ExperimentFlagSourceImpl; isExperimentEnabled gets the source from that instance and asks it.
 */
package unnamed;

public final class ExperimentFlags3 implements Provider {
    private static ExperimentFlags3 instance = new ExperimentFlags3();
    private final Provider<ExperimentFlagSource> flagSupplier;

    public ExperimentFlags3() {
        this(Wrappers.makeSerializable(new ExperimentFlagSourceImpl()));
    }

    private ExperimentFlags3(Provider<ExperimentFlagSource> supplier) {
        // The supplier from the public constructor has already been wrapped by makeSerializable
        // and is wrapped a second time here.
        this.flagSupplier = Wrappers.makeSerializable((Provider) supplier);
    }

    public static boolean isExperimentEnabled() {
        return ((ExperimentFlagSource) instance.get()).isExperimentEnabled();
    }

    @Override
    public final Object get() {
        return (ExperimentFlagSource) flagSupplier.get();
    }
}
