/*
 * Answers two experiment flag queries through static methods backed by one instance created in the
 * static initializer; that instance holds the provider built from the experiment flags module, and
 * each query fetches the flag set through get() and casts it before reading its flag.
 */
package unnamed;

public final class ExperimentFlags implements Provider {

  private final Provider<ExperimentFlagSet> provider;

  private static ExperimentFlags INSTANCE;

  static {
    INSTANCE = new ExperimentFlags();
  }

  public ExperimentFlags() {
    this(Wrappers.wrapNullable(new ExperimentFlagsModule()));
  }

  private ExperimentFlags(Provider<ExperimentFlagSet> connection) {
    this.provider = Wrappers.<ExperimentFlagSet>makeSerializable(connection);
  }

  public static boolean isExperimentOne() {
    return ((ExperimentFlagSet) INSTANCE.get()).isExperimentOne();
  }

  public static boolean isExperimentTwo() {
    return ((ExperimentFlagSet) INSTANCE.get()).isExperimentTwo();
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
