package unnamed;

public interface DocumentProvider {

    EventData findById(Long eventId);
    SyncStatus getStore();
    Lifecycle getCurrentSession();
    void setListener(ItemHandler<EventData> listener);

}
