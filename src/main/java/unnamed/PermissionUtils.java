/*
 * Requests one permission per call under the fixed code 100, which the activity's result callback
 * receives to match the answer.
 */
package unnamed;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Asks the user for a runtime permission.
 */
public final class PermissionUtils {

    public static final int PERMISSION_REQUEST_CODE = 100;

    private PermissionUtils() {
    }

    public static void requestPermission(Activity activity, String permission) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_REQUEST_CODE);
    }
}
