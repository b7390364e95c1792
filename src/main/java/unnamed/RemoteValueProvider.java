/*
 * Exposes remote values through a single static instance: enabled flag, ratio, timeout, expiry and
 * variant. Each static getter reads the matching field from the RemoteValues that get() returns.
 * That object comes from a provider that wraps DefaultRemoteValues with Wrappers.wrapNullable and
 * then Wrappers.makeSerializable.
 */
package unnamed;

public final class RemoteValueProvider implements Provider {

  private static RemoteValueProvider instance = new RemoteValueProvider();

  private final Provider<RemoteValues> provider;

  public RemoteValueProvider() {
    this(Wrappers.wrapNullable(new DefaultRemoteValues()));
  }

  private RemoteValueProvider(Provider<RemoteValues> provider) {
    this.provider = Wrappers.makeSerializable(provider);
  }

  public static boolean isEnabled() {
    return ((RemoteValues) instance.get()).isEnabled();
  }

  public static double getRatio() {
    return ((RemoteValues) instance.get()).getRatio();
  }

  public static long getTimeoutMillis() {
    return ((RemoteValues) instance.get()).getTimeoutMillis();
  }

  public static long getExpiryMillis() {
    return ((RemoteValues) instance.get()).getExpiryMillis();
  }

  public static String getVariant() {
    return ((RemoteValues) instance.get()).getVariant();
  }

  @Override
  public final Object get() {
    return (RemoteValues) provider.get();
  }
}
