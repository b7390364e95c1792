/*
 * Supplies downloads by version id, sync status, lifecycle and one item listener.
 */
package unnamed;

public interface DocumentProvider {

    EventData getDownload(Long versionId);
    SyncStatus getSyncStatus();
    Lifecycle getLifecycle();
    void setListener(ItemHandler<EventData> listener);

}
