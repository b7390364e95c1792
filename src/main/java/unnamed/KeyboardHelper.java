/*
 * Shows the soft keyboard by forcing a toggle.
 */
package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard control.
 */
public final class KeyboardHelper {

    private KeyboardHelper() {
    }

    public static void showKeyboard(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // toggleSoftInput toggles, so a keyboard that is already shown gets hidden. Without
            // the service, nothing happens.
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}
