/*
 * Exposes five remote boolean flags through static methods that all read from one shared instance
 * created at class load. Each call asks the wrapped provider for a FlagSet and returns one of its
 * flags.
 */
package unnamed;

public final class RemoteFlags implements Provider {
  private static RemoteFlags instance = new RemoteFlags();
  private final Provider<FlagSet> provider;

  public RemoteFlags() {
    this(Wrappers.wrapNullable(new RemoteFlagSource()));
  }

  private RemoteFlags(Provider<FlagSet> provider) {
    this.provider = Wrappers.makeSerializable(provider);
  }

  public static boolean isFirstFlagEnabled() {
    return ((FlagSet) instance.get()).firstFlag();
  }

  public static boolean isSecondFlagEnabled() {
    return ((FlagSet) instance.get()).secondFlag();
  }

  public static boolean isThirdFlagEnabled() {
    return ((FlagSet) instance.get()).thirdFlag();
  }

  public static boolean isFourthFlagEnabled() {
    return ((FlagSet) instance.get()).fourthFlag();
  }

  public static boolean isFifthFlagEnabled() {
    return ((FlagSet) instance.get()).fifthFlag();
  }

  /**
   * Returns Object because Provider is used raw, hence the casts in the static readers.
   */
  @Override
  public final Object get() {
    return (FlagSet) provider.get();
  }
}
