package unnamed;

import android.app.Activity;

import de.welralia.lookup.R;

/**
 * Dialogs of the reader account registration.
 */
public final class RegistrationDialogs {

    private RegistrationDialogs() {
    }

    /** The account was registered; it is activated through the link the server mails. */
    public static void showSuccess(Activity activity) {
        // Built anew on each call; nothing is kept between calls.
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setTitleRes(R.string.info_title);
        builder.setMessageRes(R.string.accounts_registration_done);
        // The OK button has no action of its own.
        builder.setPositiveButton(R.string.ok, R.drawable.ic_dialog_yes, null);
        builder.create().show();
    }
}
