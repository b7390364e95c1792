// Stand-in for androidx.appcompat.widget.g, the short name of AndroidX AppCompat's
// AppCompatDrawableManager: a() = get(), a(Context, int) = getDrawable(Context, int), which loads the
// drawable (vector drawables included) through the context's theme.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class g {

    private static g instance;

    private g() {
    }

    /** = get() */
    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** = getDrawable(Context, int) */
    public Drawable a(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
