package unnamed;

public final class FeatureFlags4 implements Provider<FeatureConfig> {
  /**
   * The static accessors read through this one instance, built with the default source when the
   * class loads.
   */
  private static FeatureFlags4 INSTANCE = new FeatureFlags4();
  private final Provider<FeatureConfig> provider;

  public FeatureFlags4() {
    this(Wrappers.makeSerializable(new FeatureConfigSource()));
  }

  private FeatureFlags4(Provider<FeatureConfig> provider) {
    // A provider from the public constructor passes through makeSerializable twice.
    this.provider = Wrappers.makeSerializable(provider);
  }

  public static boolean isFeatureEnabled() {
    return INSTANCE.get().a();
  }

  public static boolean isExperimentEnabled() {
    return INSTANCE.get().b();
  }

  @Override
  public final FeatureConfig get() {
    return provider.get();
  }
}
