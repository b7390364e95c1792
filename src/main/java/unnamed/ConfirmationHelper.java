package unnamed;

import android.content.Context;

import de.welralia.lookup.R;

/**
 * Shows a message that the user acknowledges with one button.
 */
public final class ConfirmationHelper {

    private ConfirmationHelper() {
    }

    public static void show(Context context, CharSequence message, int buttonRes) {
        DialogBuilder builder = new DialogBuilder(context);
        builder.setMessage(message.toString());
        builder.setPositiveButton(buttonRes, R.drawable.vector_profile, null);
        builder.getDialog().show();
    }
}
