/*
 * Records suppressed exceptions per cause in a SuppressionMap, rejecting self-suppression and null
 * before storing.
 */
package unnamed;

final class ThrowableSuppressor extends SuppressionHandler {
    private final SuppressionMap suppressedMap = new SuppressionMap();

    @Override
    public final void recordSuppressed(Throwable cause, Throwable suppressedException) {
        // When both arguments are null, this identity check matches first, so
        // IllegalArgumentException is thrown rather than NullPointerException.
        if (suppressedException == cause) {
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressedException);
        } else if (suppressedException == null) {
            throw new NullPointerException("The suppressed exception cannot be null.");
        } else {
            this.suppressedMap.get(cause, true).add(suppressedException);
        }
    }
}
