// Stand-in for androidx.appcompat.widget.AppCompatEditText (AndroidX AppCompat): an EditText for the app's
// own subclasses. A default style attribute the theme does not define falls back to the
// platform's android:editTextStyle, as the app's platform theme has no AppCompat attributes.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

public class AppCompatEditText extends EditText {

    public AppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, styleAttrOrDefault(context, defStyleAttr));
    }

    private static int styleAttrOrDefault(Context context, int defStyleAttr) {
        if (defStyleAttr == 0) {
            return 0;
        }
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return defStyleAttr;
        }
        // AppCompat passes defStyleAttr on unchanged; this stub substitutes editTextStyle.
        return android.R.attr.editTextStyle;
    }
}
