package unnamed;

/**
 * Handles exceptions that are suppressed by another throwable.
 */
abstract class SuppressionHandler {

    /**
     * Adds {@code suppressed} to {@code thrown}.
     *
     * @param thrown the exception to which the suppressed exception is added
     * @param suppressed the throwable that is suppressed by {@code thrown}
     */
    public abstract void recordSuppressed(Throwable thrown, Throwable suppressed);
}
