/*
 * Answers one device flag query through a static method: a single instance created in the static
 * initializer holds the provider built from the flags module, and each call reads the current
 * flags object through get().
 */
package unnamed;

public final class DeviceFeatureFlags implements Provider {

  private final Provider<DeviceFlags> provider;

  private static DeviceFeatureFlags INSTANCE;

  static {
    INSTANCE = new DeviceFeatureFlags();
  }

  public DeviceFeatureFlags() {
    this(Wrappers.wrapNullable(new FeatureFlagsModule()));
  }

  private DeviceFeatureFlags(Provider<DeviceFlags> connection) {
    this.provider = Wrappers.<DeviceFlags>makeSerializable(connection);
  }

  public static boolean isEnabled() {
    return ((DeviceFlags) INSTANCE.get()).isEnabled();
  }

  @Override
  public final Object get() {
    return provider.get();
  }
}
