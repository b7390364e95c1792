/*
 * Records cause as suppressed by target through Throwable.addSuppressed.
 */
package unnamed;

final class ThrowableSuppressor2 extends SuppressionHandler{
    @Override
    public final void recordSuppressed(Throwable target, Throwable cause) {
        target.addSuppressed(cause);
    }
}
