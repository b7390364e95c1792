package unnamed;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Reads the listeners a view already has, so a wrapping listener can call them on, and the text it shows.
 */
final class ViewTextUtils {
    private ViewTextUtils() {
    }

    static View.OnClickListener getExistingOnClickListener(View view) {
        // Null when no click listener is set or the field can not be read.
        return (View.OnClickListener) listenerInfoField(view, "mOnClickListener");
    }

    static View.OnTouchListener getExistingOnTouchListener(View view) {
        return (View.OnTouchListener) listenerInfoField(view, "mOnTouchListener");
    }

    /** The view's text; empty when it has none. */
    static String getText(TextView view) {
        // getText may give null, which becomes an empty string.
        CharSequence text = view.getText();
        return text == null ? "" : text.toString();
    }

    /** A field of the view's listener info; null when the view has none or it can not be read. */
    private static Object listenerInfoField(View view, String name) {
        try {
            // View's private mListenerInfo is read by reflection; a view without listener info
            // yields null.
            Field infoField = View.class.getDeclaredField("mListenerInfo");
            infoField.setAccessible(true);
            Object info = infoField.get(view);
            if (info == null) {
                return null;
            }
            Field field = info.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(info);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
