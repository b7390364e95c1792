/*
 * Stateful type whose state is annotations idle or annotations syncing.
 */
package unnamed;

public interface SyncStatus extends Stateful<SyncStatus, SyncStatus.SyncState> {

    public static enum SyncState {
        ANNOTATIONS_IDLE, ANNOTATIONS_SYNCING
    }

}
