package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

/**
 * Device id app events are logged under, and the logger they go to.
 */
final class AnalyticsSettings {
    private static final String PREFS = "analytics_settings";
    private static final String KEY_DEVICE_ID = "device_id";

    private AnalyticsSettings() {
    }

    /** A random id made once on this device and kept in its preferences. */
    static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() updates memory at once, so later calls return this same id.
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    /**
     * The context is unused; every call returns a new logger.
     */
    static EventLogger newLogger(Context context) {
        return new EventLogger();
    }

    /** Writes app events to the log. */
    static final class EventLogger {
        void logEvent(String eventName, Bundle parameters) {
            // The parameters are printed with Bundle's toString.
            Log.d("AppEvents", eventName + " " + parameters);
        }
    }
}
