/*
 * Static linear interpolation helpers for float and int values, plus shared Android
 * TimeInterpolator instances created once so callers can reuse them.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimationUtils {

    /**
     * f is not clamped, so values outside 0 to 1 extrapolate: lerp(0, 10, 1.5) returns 15.
     */
    public static float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    /**
     * Only the difference is rounded, so the result is a plus an int offset; a=10, b=20, f=0.25
     * gives 10 + round(2.5) = 13.
     */
    public static int lerpInt(int a, int b, float f) {
        return a + Math.round(f * (b - a));
    }

    public static final TimeInterpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
    public static final TimeInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    public static final TimeInterpolator ANTICIPATE_INTERPOLATOR = new AnticipateInterpolator();
    public static final TimeInterpolator ANTICIPATE_OVERSHOOT_INTERPOLATOR = new AnticipateOvershootInterpolator();
    public static final TimeInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

}
