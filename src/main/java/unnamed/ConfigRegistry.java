package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.util.Log;

/**
 * Keys that config entries are expected to cover; {@link ConfigEntry} reports those it did not find.
 */
final class ConfigRegistry {
    private static final Map<String, String> registeredKeys = new HashMap<>();

    private ConfigRegistry() {
    }

    static synchronized Map<String, String> getRegisteredKeys() {
        // Returns a copy read under the class lock, so callers cannot change the registered keys.
        return new HashMap<>(registeredKeys);
    }

    static void handleMissingKeys(List<String> missingKeys) {
        // Missing keys are only logged as a warning; nothing is thrown.
        Log.w("ConfigRegistry", "No config entry for " + missingKeys);
    }
}
