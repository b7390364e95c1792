package unnamed;

/**
 * The measurement flag for logging the install referrer from the APK.
 */
public interface ReferrerLoggingFlags {
    /**
     * True when the install referrer is to be logged.
     */
    boolean isReferrerLoggingEnabled();
}
