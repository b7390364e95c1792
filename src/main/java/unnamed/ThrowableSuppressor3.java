package unnamed;

final class ThrowableSuppressor3 extends ThrowableSuppressor {

  @Override
  public final void suppress(Throwable t, Throwable suppressed) {
    t.addSuppressed(suppressed);
  }
}
