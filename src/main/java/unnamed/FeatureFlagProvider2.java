/*
 * Lazily supplies a FlagSource2 through a single static instance. Its provider wraps
 * DefaultFeatureFlags with Wrappers.wrapNullable and Wrappers.makeSerializable. isFeatureEnabled
 * reports the source's isActive, and isFeatureVisible reports its isLocked.
 */
package unnamed;

public final class FeatureFlagProvider2 implements Provider {

  private static FeatureFlagProvider2 instance = new FeatureFlagProvider2();

  private final Provider<FlagSource2> provider;

  public FeatureFlagProvider2() {
    this(Wrappers.wrapNullable(new DefaultFeatureFlags()));
  }

  private FeatureFlagProvider2(Provider<FlagSource2> provider) {
    this.provider = Wrappers.makeSerializable(provider);
  }

  public static boolean isFeatureEnabled() {
    return ((FlagSource2) instance.get()).isActive();
  }

  public static boolean isFeatureVisible() {
    return ((FlagSource2) instance.get()).isLocked();
  }

  @Override
  public final Object get() {
    return (FlagSource2) provider.get();
  }
}
