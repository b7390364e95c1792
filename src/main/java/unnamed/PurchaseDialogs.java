/*
 * Static helpers that each build a DialogBuilder dialog and show it at once. All but the
 * no-connection alert use the app name as title. They differ in where the message comes from, a
 * resource id or a plain string, and in their buttons. The purchase dialog has two forms: with a
 * document id it offers to open the purchase screen for that document, and without one it tells
 * the user they are not logged in.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.fragment.PurchaseFragment;

public class PurchaseDialogs {

    public static void showAlert(final Context context) {
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleRes(R.string.alert_app_name);
        builder.setMessageRes(R.string.alert_default_message);

        builder.setNegativeButton(R.string.text_ok, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_selectable, null);
        builder.getDialog().show();
    }

    public static void showAlertWithMessageRes(final Context context, int messageRes) {
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleRes(R.string.alert_app_name);
        builder.setMessageRes(messageRes);

        builder.setNegativeButton(R.string.text_ok, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_selectable, null);
        builder.getDialog().show();
    }

    /**
     * The callback is attached to the OK button, which is set through setNegativeButton, and the
     * Cancel button gets no listener.
     */
    public static void showAlertWithAction(final Context context, int messageRes, final View.OnClickListener onClickListener) {
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleRes(R.string.alert_app_name);
        builder.setMessageRes(messageRes);

        builder.setNegativeButton(R.string.text_ok, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_selectable, onClickListener);
        builder.setPositiveButton(R.string.text_cancel, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_default, null);
        builder.getDialog().show();
    }

    public static void showAlertWithText(final Context context, String alertText) {
        final DialogBuilder builder = new DialogBuilder(context);
        builder.setTitleRes(R.string.alert_app_name);
        builder.setMessage(alertText);

        builder.setNegativeButton(R.string.text_ok, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_selectable, null);
        builder.getDialog().show();
    }

    public static void showPurchasePrompt(FragmentActivity activity) {
        showPurchaseDialog(activity, null);
    }

    /**
     * A null documentId selects the not-logged-in message with a single OK button, so
     * showPurchasePromptForId with null behaves like showPurchasePrompt.
     */
    private static void showPurchaseDialog(FragmentActivity activity, Long documentId) {
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitleRes(R.string.alert_app_name);
        if (documentId != null) {
            builder.setMessageRes(R.string.alert_purchase_message);
            builder.setPositiveButtonWithBackground(R.string.alert_purchase_message_button,
                    com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button,
                    com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_pressed,
                    view -> {
                // documentId is non-null in this branch, so unboxing it cannot throw. The fragment
                // is shown through the activity's support fragment manager under its own tag.
                PurchaseFragment purchaseFragment = PurchaseFragment.newInstance(documentId.longValue());
                purchaseFragment.show(activity.getSupportFragmentManager(), PurchaseFragment.TAG);
            });
            builder.setPositiveButton(R.string.alert_purchase_message_cancel, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_selectable, null);
        } else {
            builder.setMessageRes(R.string.alert_purchase_message_user_not_logged);
            // Uses the platform's ok string instead of the app's text_ok, which the other dialogs
            // use.
            builder.setNegativeButton(android.R.string.ok, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_selectable, null);
        }

        builder.getDialog().show();
    }

    public static void showNoConnectionAlert(final Context context) {
        DialogBuilder builder = new DialogBuilder(context);
        // The only dialog here titled with the warning string instead of the app name.
        builder.setTitleRes(R.string.alert_warning);
        builder.setMessageRes(R.string.alert_no_connection_error);

        builder.setNegativeButton(R.string.text_ok, com.androidapp.brilliantsoftware.lookup.R.drawable.oval_button_selectable, null);
        builder.getDialog().show();
    }

    public static void showPurchasePromptForId(FragmentActivity activity, Long documentId) {
        showPurchaseDialog(activity, documentId);
    }
}
