/*
 * Sync status holder whose state starts as ANNOTATIONS_IDLE.
 */
package unnamed;

public class LocalSettings extends StateHolder<SyncStatus, SyncStatus.SyncState> implements SyncStatus {

    public LocalSettings() {
        super(SyncState.ANNOTATIONS_IDLE);
    }
}
