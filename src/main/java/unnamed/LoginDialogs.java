package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import de.welralia.lookup.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Default handling of account events for the screens that listen to SocialLoginController: a busy
 * indicator per activity and error dialogs. The listener is the activity itself or one of its
 * fragments.
 */
public final class LoginDialogs {

    /**
     * The weak keys and weak dialog references keep a destroyed activity and its dialog from being
     * held here.
     */
    private static final Map<Activity, WeakReference<ProgressDialog>> BUSY = new WeakHashMap<>();

    private LoginDialogs() {
    }

    private static Activity activityOf(Object listener) {
        if (listener instanceof Activity) {
            return (Activity) listener;
        }
        if (listener instanceof Fragment) {
            // A detached fragment has no activity, and then nothing is shown.
            return ((Fragment) listener).getActivity();
        }
        return null;
    }

    /**
     * One indeterminate progress dialog per activity, however many of its listeners report.
     */
    public static void showBusy(Object listener, boolean busy) {
        Activity activity = activityOf(listener);
        if (activity == null) {
            return;
        }
        WeakReference<ProgressDialog> ref = BUSY.get(activity);
        ProgressDialog dialog = ref == null ? null : ref.get();
        // A finishing activity gets no dialog. A repeated busy call while the dialog is up does
        // nothing.
        if (busy && dialog == null && !activity.isFinishing()) {
            dialog = new ProgressDialog(activity);
            dialog.setIndeterminate(true);
            // Not cancelable, so only showBusy(listener, false) closes it.
            dialog.setCancelable(false);
            dialog.show();
            BUSY.put(activity, new WeakReference<>(dialog));
        } else if (!busy && dialog != null) {
            // Removed first, so the next busy call creates a fresh dialog.
            BUSY.remove(activity);
            dialog.dismiss();
        }
    }

    /**
     * The RABRS sign-in page is shown by the accounts screen; elsewhere the link is not used.
     */
    public static void showRabrsAuth(Object listener, String link) {
    }

    public static void showRabrsError(Object listener, ApiException error) {
        showError(listener, error);
    }

    public static void showLogoutError(Object listener, ApiException error) {
        showError(listener, error);
    }

    public static void showError(Object listener, ApiException error) {
        Activity activity = activityOf(listener);
        // No dialog is shown for a detached or finishing activity, or for an error DialogHelper
        // considers empty.
        if (activity == null || activity.isFinishing() || DialogHelper.isEmptyError(error)) {
            return;
        }
        DialogBuilder builder = DialogHelper.createDialog(activity, error, -1);
        builder.setNeutralButton(R.string.ok, R.drawable.vector_profile, null);
        builder.getDialog().show();
    }

    public static void showRefresh(Object listener) {
        Activity activity = activityOf(listener);
        if (activity != null) {
            // Shown only while the listener has an activity.
            PurchaseDialogs.showAlert(activity);
        }
    }
}
