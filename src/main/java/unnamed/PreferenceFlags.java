/*
 * Exposes one static boolean check through a shared instance: get asks the stored provider, which
 * wraps a PreferenceConfigSource via Wrappers.makeSerializable, and the check returns a() of the
 * supplied value.
 */
package unnamed;

public final class PreferenceFlags implements Provider<PreferenceConfig> {
  private static PreferenceFlags INSTANCE = new PreferenceFlags();
  private final Provider<PreferenceConfig> provider;

  public PreferenceFlags() {
    this(Wrappers.makeSerializable(new PreferenceConfigSource()));
  }

  private PreferenceFlags(Provider<PreferenceConfig> provider) {
    this.provider = Wrappers.makeSerializable(provider);
  }

  public static boolean isPreferenceEnabled() {
    return INSTANCE.get().a();
  }

  @Override
  public final PreferenceConfig get() {
    return provider.get();
  }
}
