package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

/**
 * Direct boot: from Android 7.0 on, credential-protected storage is readable only once the user has
 * unlocked the device.
 */
final class DirectBootSupport {
    private DirectBootSupport() {
    }

    static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    static boolean isUserUnlocked(Context context) {
        // Before Android 7.0 storage is always readable, so the user counts as unlocked.
        return !isSupported() || context.getSystemService(UserManager.class).isUserUnlocked();
    }
}
