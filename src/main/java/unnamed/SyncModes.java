/*
 * Holds SYNC_MODE, 2, set in a static block, so it is not a compile-time constant.
 */
package unnamed;

public final class SyncModes {
    public static final int SYNC_MODE;
    static {
        SYNC_MODE = 2;
    }

}
