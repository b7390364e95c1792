/*
 * Requests an Android runtime permission, falling back to a dialog leading to the app's system
 * settings when the request would no longer be shown. A private shared preferences file stores,
 * per permission name, whether it was requested before, and requestPermission combines this with
 * the rationale check to pick one of the two paths.
 */
package unnamed;

import de.welralia.lookup.R;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

    private static void openAppSettings(Activity activity) {
        // Opens the system details screen for this app's package, where its permissions can be
        // changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static void requestPermission(Activity activity, String permission) {
        SharedPreferences prefs = activity.getSharedPreferences("permission_requests", Activity.MODE_PRIVATE);
        boolean askedBefore = prefs.getBoolean(permission, false);
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again; the stored flag separates these, so only the
        // second case reaches the settings dialog.
        if (!askedBefore || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // the permission was not asked for yet or was denied before, ask for it
            prefs.edit().putBoolean(permission, true).apply();
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        } else {
            // no rationale to show: point the user to the app settings
            DialogBuilder dialog = new DialogBuilder(activity);
            dialog.setMessageRes(R.string.permission_denied_info);
            dialog.setNegativeButton(R.string.open_settings, R.drawable.ic_settings_applications_grey_24dp,
                    view -> openAppSettings(activity));
            dialog.setNeutralButton(R.string.ok, R.drawable.ic_check_grey_24dp,
                    null);
            dialog.getDialog().show();

        }
    }

}
