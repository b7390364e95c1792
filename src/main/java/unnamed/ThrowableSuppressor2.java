package unnamed;

final class ThrowableSuppressor2 extends SuppressionHandler{
    @Override
    public final void addSuppressedTo(Throwable target, Throwable cause) {
        target.addSuppressed(cause);
    }
}
