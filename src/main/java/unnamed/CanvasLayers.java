/*
 * Saves a canvas layer with alpha a over the given bounds, and passes ALL_SAVE_FLAG only on SDK
 * level 21 or lower.
 */
package unnamed;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasLayers {

    @SuppressWarnings("deprecation")
    public static int saveLayer(Canvas c, float l, float t, float m, float x, int a) {
        if (Build.VERSION.SDK_INT > 21) {
            return c.saveLayerAlpha(l, t, m, x, a);
        } else {
            return c.saveLayerAlpha(l, t, m, x, a, Canvas.ALL_SAVE_FLAG);
        }
    }
}
