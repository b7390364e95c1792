/*
 * Keeps one cache per preferences name, holding the full map read from that SharedPreferences file
 * until a change arrives. Any change clears the cached map and calls Flag.invalidateCache before
 * notifying flag listeners, and the next getFlag reads the file again. Names prefixed with
 * direct_boot: open device-protected storage, while other names are unavailable until the user has
 * unlocked the device on platforms with direct boot.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.StrictMode;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Caches the contents of a SharedPreferences file in memory until the file changes.
 */
public final class SharedPrefsCache implements FlagSource {

    /**
     * Guarded by the class monitor: getInstance locks SharedPrefsCache.class and clearAll is
     * static synchronized, which uses the same monitor.
     */
    private static final Map<String, SharedPrefsCache> INSTANCES = new ArrayMap<String, SharedPrefsCache>();

    private final SharedPreferences prefs;
    /**
     * Null means not loaded or invalidated; volatile lets getFlag read it without locking.
     */
    private volatile Map<String, ?> cachedValues;
    /**
     * Serializes loading and clearing of cachedValues.
     */
    private final Object lock = new Object();

    private final List<FlagChangeListener> listeners = new ArrayList<>();

    /**
     * Kept in a field because SharedPreferences holds registered listeners only weakly; a listener
     * held nowhere else could be collected.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    synchronized (lock) {
                        // The cache is cleared before listeners run, so a listener that reads a
                        // flag gets the new file contents.
                        cachedValues = null;
                        Flag.invalidateCache();
                    }
                    // Listeners are called while holding this instance's monitor, not lock.
                    synchronized (SharedPrefsCache.this) {
                        for (FlagChangeListener listener : listeners) {
                            listener.onFlagsChanged();
                        }
                    }
                }
            };

    private SharedPrefsCache(SharedPreferences sharedPreferences) {
        prefs = sharedPreferences;
        prefs.registerOnSharedPreferenceChangeListener(changeListener);
    }

    static SharedPrefsCache getInstance(Context context, String name) {
        if (DirectBootSupport.isSupported()) {
            boolean deviceProtected = name.startsWith("direct_boot:");
            // Without the prefix, on platforms with direct boot, null is returned while the user
            // is still locked, since ordinary storage cannot be read then; prefixed names skip
            // this check.
            if (!deviceProtected) {
                if (!DirectBootSupport.isUserUnlocked(context)) {
                    return null;
                }
            }
        }
        synchronized (SharedPrefsCache.class) {
            SharedPrefsCache instance = INSTANCES.get(name);
            if (instance == null) {
                // Created at most once per name; later calls with the same name return the same
                // instance.
                instance = new SharedPrefsCache(openPrefs(context, name));
                INSTANCES.put(name, instance);
            }
            return instance;
        }
    }

    /**
     * Unregisters every change listener before emptying the map; caches handed out earlier stay
     * usable but no longer see file changes.
     */
    static synchronized void clearAll() {
        for (SharedPrefsCache pref : INSTANCES.values()) {
            pref.prefs.unregisterOnSharedPreferenceChangeListener(pref.changeListener);
        }
        INSTANCES.clear();
    }

    private static SharedPreferences openPrefs(Context context, String name) {
        // Disk reads are allowed for the open, and the previous policy is restored in finally even
        // if opening throws.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
        try {
            if (name.startsWith("direct_boot:")) {
                Context deviceContext =
                        DirectBootSupport.isSupported()
                                ? context.createDeviceProtectedStorageContext()
                                : context;
                // substring(12) strips the 12-character direct_boot: prefix, so direct_boot:flags
                // opens the file flags.
                return deviceContext.getSharedPreferences(
                        name.substring(12), Context.MODE_PRIVATE);
            } else {
                return context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
        } finally {
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    @Override
    public final Object getFlag(String key) {
        // Read from local memory as much as possible.
        Map<String, ?> values = cachedValues;
        // Double-checked load: the second read under lock stops two threads from both calling
        // getAll after an invalidation.
        if (values == null) {
            synchronized (lock) {
                values = cachedValues;
                if (values == null) {
                    StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskReads();
                    try {
                        values = prefs.getAll();
                    } finally {
                        StrictMode.setThreadPolicy(oldPolicy);
                    }
                    cachedValues = values;
                }
            }
        }
        // Absent keys return null.
        return values != null ? values.get(key) : null;
    }
}
