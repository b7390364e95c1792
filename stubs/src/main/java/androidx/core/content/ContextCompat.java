// Stand-in for androidx.core.content.ContextCompat (AndroidX Core): resource access
// over a Context. a(Context, int) = getColor(Context, int), c(Context, int) = getDrawable(Context, int).
package androidx.core.content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    protected ContextCompat() {
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    /** = getColor(Context, int) */
    public static int a(Context context, int id) {
        return getColor(context, id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }

    /** = getDrawable(Context, int) */
    public static Drawable c(Context context, int id) {
        return context.getDrawable(id);
    }
}
