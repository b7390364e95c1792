package unnamed;

/**
 * The measurement flag for fixing the GMP version; isAvailable tells whether the flag is present.
 */
public interface GmpVersionFlags {
    boolean isAvailable();

    /**
     * Meaningful only when isAvailable returns true.
     */
    boolean isFixGmpVersionEnabled();
}
