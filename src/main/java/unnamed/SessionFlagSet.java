/*
 * Read-only view of three boolean switches for session handling.
 */
package unnamed;

public interface SessionFlagSet {
    boolean isBackgroundSessionsEnabled();

    boolean isExpiredPropertyRemovalEnabled();

    boolean isSessionIdEnabled();
}
