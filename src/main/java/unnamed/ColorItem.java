package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Entry of the annotation colour spinner: its name and icon.
 */
public class ColorItem {

    public final String label;
    public final Drawable icon;

    public ColorItem(String label, Drawable icon) {
        // Set once and read directly; null is not checked.
        this.label = label;
        this.icon = icon;
    }
}
