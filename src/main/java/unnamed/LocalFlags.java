/*
 * Exposes four local boolean flags through static methods that all read from one shared instance
 * created at class load. Each call asks the wrapped provider for a LocalFlagSet and returns one of
 * its flags.
 */
package unnamed;

public final class LocalFlags implements Provider {
  private static LocalFlags instance = new LocalFlags();
  private final Provider<LocalFlagSet> provider;

  public LocalFlags() {
    this(Wrappers.wrapNullable(new LocalFlagSource()));
  }

  private LocalFlags(Provider<LocalFlagSet> provider) {
    this.provider = Wrappers.makeSerializable(provider);
  }

  public static boolean isFirstLocalFlagEnabled() {
    return ((LocalFlagSet) instance.get()).firstLocalFlag();
  }

  public static boolean isSecondLocalFlagEnabled() {
    return ((LocalFlagSet) instance.get()).secondLocalFlag();
  }

  public static boolean isThirdLocalFlagEnabled() {
    return ((LocalFlagSet) instance.get()).thirdLocalFlag();
  }

  public static boolean isFourthLocalFlagEnabled() {
    return ((LocalFlagSet) instance.get()).fourthLocalFlag();
  }

  /**
   * Returns Object because Provider is used raw, hence the casts in the static readers.
   */
  @Override
  public final Object get() {
    return (LocalFlagSet) provider.get();
  }
}
