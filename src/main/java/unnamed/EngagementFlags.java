package unnamed;

/**
 * The measurement flag for engagement time on the main thread; isAvailable tells whether the flag is present.
 */
public interface EngagementFlags {
    boolean isAvailable();

    /**
     * The flag's value; isAvailable tells whether the flag exists at all.
     */
    boolean isEnabled();
}
