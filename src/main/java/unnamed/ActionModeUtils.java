package unnamed;

import android.app.Activity;
import android.widget.Toast;

/**
 * Texts shown when an annotation action mode opens.
 */
public final class ActionModeUtils {

    private ActionModeUtils() {
    }

    /**
     * Announces the action mode's title to accessibility services.
     */
    public static void setActionModeTitle(Activity activity, int titleRes) {
        // The title is spoken through the decor view rather than shown.
        activity.getWindow().getDecorView().announceForAccessibility(activity.getText(titleRes));
    }

    /**
     * Shows a short usage hint.
     */
    public static void showHint(Activity activity, int hintRes) {
        // hintRes is a string resource id.
        Toast.makeText(activity, hintRes, Toast.LENGTH_SHORT).show();
    }
}
