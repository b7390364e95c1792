/*
 * Sizes the dialog window to 80% of the screen width and height, but only on large or bigger
 * screen layouts; smaller screens keep the size the dialog theme gives.
 */
package de.welralia.lookup.ui.fragment.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import de.welralia.lookup.R;
import unnamed.DeviceUtils;

public class BaseFixedSizedDialogFragment extends StatusBarTweakDialogFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs again on every resume; for example, a 1200 by 1900 screen gives a 960 by 1520
        // window.
        if (getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE)) {
            final int width = (int) (DeviceUtils.getScreenWidth(requireActivity()) * 0.8f);
            final int height = (int) (DeviceUtils.getScreenHeight((Context) requireActivity()) * 0.8f);
            getDialogWindow().setLayout(width, height);
        }

    }

}
