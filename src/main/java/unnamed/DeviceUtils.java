package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Screen size, keyboard and small view helpers for the UI.
 */
public final class DeviceUtils {

    /**
     * Static helpers only, so this class is never instantiated.
     */
    private DeviceUtils() {
    }

    /**
     * Text watcher whose callbacks do nothing; subclasses override what they need.
     */
    public static class TextWatcherAdapter implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Height of the system status bar in pixels, 0 when the platform defines none.
     */
    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimension.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Top margin that keeps the bookmark below the status bar and the action bar.
     */
    public static int getBookmarkTopMargin(Context context) {
        // The theme's action bar height, 0 when the attribute is unset. The platform requires
        // recycling the array after reading it.
        TypedArray attrs = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int actionBarHeight = attrs.getDimensionPixelSize(0, 0);
        attrs.recycle();
        return getStatusBarHeight(context) + actionBarHeight;
    }

    // Large and extra-large screen size classes.
    public static boolean isLargeScreen(Context context) {
        // The mask keeps only the size class. LARGE and XLARGE compare above SMALL and NORMAL.
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Devices whose smallest width is at least 600dp.
    public static boolean isTablet(Context context) {
        // Uses the smallest width, so a 600dp screen counts as a tablet in either orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // Without a focused view there is nothing to type into, so the keyboard is not shown.
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the window token matters, so any view of the window serves.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view still supplies the window token.
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * Takes the keyboard and the input focus away from the views inside the sliding menu, after
     * one of its input panels was closed.
     */
    public static void detachMenu(Context context, SlidingMenu menu) {
        // The menu's window token closes the keyboard, whichever view inside it has focus.
        hideKeyboard(context, menu);
        menu.clearFocus();
    }

    /**
     * Sets the text and hides the view when the text is empty.
     */
    public static void setText(TextView view, String text) {
        view.setText(text);
        // Null and empty text both hide the view; the text is set either way.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
