package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Where a loaded image goes: a view, or only a size for loads that show nothing.
 */
public interface ImageTarget {

    View getWrappedView();

    boolean setImageBitmap(Bitmap bitmap);

    boolean setImageDrawable(Drawable drawable);

    boolean isCollected();

    int getId();

    /**
     * Sizes are in pixels, as in ImageSize.
     */
    int getWidth();

    int getHeight();

    ViewScaleType getScaleType();
}
