package unnamed;

/** A {@link Provider} of {@link Integer} backed by {@link Defaults#getVersionCode()}. */
public final class IntValueSupplier implements Provider<Integer> {
  private static final IntValueSupplier INSTANCE = new IntValueSupplier();

  public static IntValueSupplier getInstance() {
    return INSTANCE;
  }

  /**
   * Returns Defaults.getVersionCode() on every call; no value is cached here.
   */
  public static int getIntValue() {
    return Defaults.getVersionCode();
  }

  @Override
  public Integer get() {
    return getIntValue();
  }
}
