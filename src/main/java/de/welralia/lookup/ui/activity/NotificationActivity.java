/*
 * Shows a dialog with a caller-supplied text and closes itself as soon as that dialog goes away.
 * createIntent puts the text into an extra. onCreate builds the dialog with a fixed "not yet
 * implemented" title and a single close button. onDismiss is registered on the dialog and finishes
 * the activity.
 */
package de.welralia.lookup.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;

import unnamed.DialogBuilder;

public class NotificationActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    /**
     * Returns the intent instead of starting it, so the caller decides how and from where it is
     * launched.
     */
    public static Intent createIntent(Context context, String notificationText) {

        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_TEXT, notificationText);
        return intent;
    }
    private static final String EXTRA_NOTIFICATION_TEXT = "EXTRA_NOTIFICATION_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String notificationText = intent.getStringExtra(EXTRA_NOTIFICATION_TEXT);

        DialogBuilder builder = new DialogBuilder(this);
        builder.setMessage(notificationText);
        builder.setTitleRes(R.string.feature_not_yet_implemented);
        builder.setNegativeButton(R.string.close_label, R.drawable.ic_close_white_24dp, null);
        AlertDialog dialog = builder.getDialog();
        // Without this listener, dismissing the dialog would leave an empty activity on screen.
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        finish();
    }

    @Override
    protected void setupActionBar() {}
}
