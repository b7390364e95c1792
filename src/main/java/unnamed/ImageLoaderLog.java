package unnamed;

import android.util.Log;

/**
 * Log of the image loader; the debug switch is kept for debug lines.
 */
final class ImageLoaderLog {

    private static final String TAG = "ImageLoader";
    private static volatile boolean debug;

    private ImageLoaderLog() {
    }

    static void writeDebugLogs(boolean enabled) {
        debug = enabled;
    }

    static void warn(String message) {
        // Warnings are written whatever the debug switch says.
        Log.w(TAG, message);
    }
}
