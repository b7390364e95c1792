/*
 * Records a suppressed exception by calling Throwable.addSuppressed on the primary throwable.
 */
package unnamed;

final class ThrowableSuppressor3 extends SuppressionHandler {

  @Override
  public final void recordSuppressed(Throwable t, Throwable suppressed) {
    t.addSuppressed(suppressed);
  }
}
