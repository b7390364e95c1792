// Stand-in for androidx.savedstate.SavedStateRegistry (AndroidX SavedState): providers registered
// under a key are asked for a Bundle when the owner saves its state; after recreation each key's
// Bundle can be taken back once with consumeRestoredStateForKey.
package androidx.savedstate;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateRegistry {

    private static final String SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    public interface SavedStateProvider {
        Bundle saveState();
    }

    private final Map<String, SavedStateProvider> providers = new LinkedHashMap<>();
    private Bundle restoredState;

    public SavedStateRegistry() {
    }

    /**
     * Before performRestore this stub returns null, while the AndroidX registry throws
     * IllegalStateException.
     */
    public Bundle consumeRestoredStateForKey(String key) {
        if (restoredState == null) {
            return null;
        }
        Bundle result = restoredState.getBundle(key);
        restoredState.remove(key);
        if (restoredState.isEmpty()) {
            restoredState = null;
        }
        return result;
    }

    public void registerSavedStateProvider(String key, SavedStateProvider provider) {
        if (providers.containsKey(key)) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
        providers.put(key, provider);
    }

    public void unregisterSavedStateProvider(String key) {
        providers.remove(key);
    }

    /** Takes the state written by performSave from the owner's saved Bundle. */
    public void performRestore(Bundle savedState) {
        restoredState = savedState != null ? savedState.getBundle(SAVED_COMPONENTS_KEY) : null;
    }

    /** Writes every provider's state (and any state not yet taken back) into the owner's Bundle. */
    public void performSave(Bundle outBundle) {
        Bundle components = new Bundle();
        if (restoredState != null) {
            components.putAll(restoredState);
        }
        for (Map.Entry<String, SavedStateProvider> entry : providers.entrySet()) {
            components.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        if (!components.isEmpty()) {
            outBundle.putBundle(SAVED_COMPONENTS_KEY, components);
        }
    }
}
