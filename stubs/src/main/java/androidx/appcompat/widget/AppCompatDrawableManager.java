// Stand-in for androidx.appcompat.widget.AppCompatDrawableManager (AndroidX AppCompat): getDrawable(Context, int)
// loads the drawable (vector drawables included) through the context's theme.
package androidx.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class AppCompatDrawableManager {

    private static AppCompatDrawableManager instance;

    private AppCompatDrawableManager() {
    }

    public static synchronized AppCompatDrawableManager get() {
        if (instance == null) {
            instance = new AppCompatDrawableManager();
        }
        return instance;
    }

    public Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
