// Stand-in for androidx.lifecycle.ViewModelStore (AndroidX Lifecycle ViewModel): the ViewModels of one
// owner, by key.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ViewModelStore {

    private final Map<String, ViewModel> models = new LinkedHashMap<>();

    public ViewModelStore() {
    }

    ViewModel get(String key) {
        return models.get(key);
    }

    void put(String key, ViewModel model) {
        ViewModel old = models.put(key, model);
        // Putting a model again under its own key does not clear it here, unlike AndroidX.
        if (old != null && old != model) {
            old.clear();
        }
    }

    public final void clear() {
        ArrayList<ViewModel> all = new ArrayList<>(models.values());
        models.clear();
        for (ViewModel model : all) {
            model.clear();
        }
    }
}
