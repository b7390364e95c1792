/*
 * Caps the dialog's height at 80% of the screen height. onStart registers this fragment for size
 * changes only when the root view is the app's RelativeLayout, so any other root keeps the theme's
 * size.
 */
package de.welralia.lookup.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import de.welralia.lookup.R;
import de.welralia.lookup.ui.view.RelativeLayout;

import unnamed.DeviceUtils;

/**
 * Dialog whose height is limited to 80% of the screen height.
 */

public class BaseDialogFragment extends StatusBarTweakDialogFragment implements RelativeLayout
        .SizeChangedListener {

    @Override
    public void onSizeChanged2(final int w, final int h, final int oldw, final int oldh) {
        // For example, a 2000 px tall screen gives a cap of 1600: a reported height of 1800 sets
        // the window to 1600, while 1500 leaves the window as it is.
        final int maxHeight = (int) (DeviceUtils.getScreenHeight((Context) requireActivity()) * 0.8f);
        if (h > maxHeight) {
            getDialogWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, maxHeight);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        final View parent = getView();
        if (parent instanceof RelativeLayout) {
            ((RelativeLayout) parent).setOnSizeChangedListener(this);
        }
    }

}
