package de.welralia.lookup.ui.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import de.welralia.lookup.Preferences;

import java.util.Objects;

/**
 * Hides the status bar in dialogs unless the preferences ask for it to be shown,
 * extend this class with other common dialog adjustments
 */

public class StatusBarTweakDialogFragment extends DialogFragment {

    /**
     * Throws if the dialog has no window yet, so call this only once the dialog exists.
     */
    protected Window getDialogWindow() {
        return Objects.requireNonNull(requireDialog().getWindow());
    }

    @Override
    public void onViewCreated(final View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The full-screen flag is added after the view is created, when the dialog window is
        // available.
        if (!Preferences.isNeedToDisplayStatusBar()) {
            getDialogWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
