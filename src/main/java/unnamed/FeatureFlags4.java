/*
 * Exposes two static boolean checks through one shared instance: each get call asks the stored
 * provider, which wraps a FeatureConfigSource via Wrappers.makeSerializable, and the checks return
 * a() and b() of the value it supplies.
 */
package unnamed;

public final class FeatureFlags4 implements Provider<FeatureFlags4Values> {
  private static FeatureFlags4 INSTANCE = new FeatureFlags4();
  private final Provider<FeatureFlags4Values> provider;

  public FeatureFlags4() {
    this(Wrappers.makeSerializable(new FeatureConfigSource()));
  }

  private FeatureFlags4(Provider<FeatureFlags4Values> provider) {
    this.provider = Wrappers.makeSerializable(provider);
  }

  public static boolean isFeatureEnabled() {
    return INSTANCE.get().a();
  }

  public static boolean isExperimentEnabled() {
    return INSTANCE.get().b();
  }

  @Override
  public final FeatureFlags4Values get() {
    return provider.get();
  }
}
