package unnamed;

import android.content.Context;
import android.view.View;

import de.welralia.lookup.R;

/**
 * Shows a message that the user confirms with one button, which runs the action.
 */
public final class ConfirmationHelper {

    private ConfirmationHelper() {
    }

    public static void show(Context context, CharSequence message, int buttonRes, View.OnClickListener action) {
        DialogBuilder builder = new DialogBuilder(context);
        // message must not be null, since toString is called on it.
        builder.setMessage(message.toString());
        // The button always shows the profile icon, whatever the action.
        builder.setPositiveButton(buttonRes, R.drawable.vector_profile, action);
        builder.getDialog().show();
    }
}
