/*
 * Hands out one ResourceInstance per id, creating it on the first request and wiring it to one
 * shared composite listener; it also holds one global and one local settings object.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class ResourceRegistry implements DocumentProvider {
    private final GlobalSettings globalConfig = new GlobalSettings();
    private final LocalSettings localConfig = new LocalSettings();
    private final Map<Long, ResourceInstance> instancesById = new HashMap();
    private final CompositeListener3<EventData> listeners = new CompositeListener3();

    @Override
    public GlobalSettings getLifecycle() {
        return this.globalConfig;
    }

    @Override
    public synchronized ResourceInstance getDownload(Long id) {
        // Under the lock, callers asking for the same id get the same instance, and later calls
        // never replace it.
        ResourceInstance instance = this.instancesById.get(id);
        if (instance == null) {
            instance = new ResourceInstance(id);
            instance.setListeners(this.listeners);
            this.instancesById.put(id, instance);
        }

        return instance;
    }

    @Override
    public void setListener(ItemHandler<EventData> listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public LocalSettings getSyncStatus() {
        return this.localConfig;
    }
}
