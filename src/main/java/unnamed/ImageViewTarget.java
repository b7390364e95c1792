/*
 * Binds an ImageView to the loader's ViewAware base. It sets bitmaps and drawables on the view,
 * starts animated drawables, reports the view's scale type, and uses the view's max width or
 * height when the base size is not positive.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * {@link ViewAware} implementation for {@link ImageView}.
 */
public class ImageViewTarget extends ViewAware {

    /**
     * @param imageView {@link ImageView} to work with
     */
    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public ImageView getWrappedView() {
        return (ImageView) super.getWrappedView();
    }

    @Override
    protected void setBitmap(Bitmap bitmap, View value) {
        ((ImageView) value).setImageBitmap(bitmap);
    }

    @Override
    protected void setDrawable(Drawable drawable, View value) {
        ((ImageView) value).setImageDrawable(drawable);
        // An AnimationDrawable does not play until start() is called, so without this a loaded
        // animation would show only its first frame.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    public ViewScaleType getViewScaleType() {
        ImageView imageView = (ImageView) viewRef.get();
        // The view is weakly held and may be gone; the base class value is used then.
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        return super.getViewScaleType();
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        // For example, a height of 0 from the base falls back to getMaxHeight; if the view is
        // gone, the 0 is returned unchanged.
        if (height <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                height = imageView.getMaxHeight();
            }
        }
        return height;
    }

    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width <= 0) {
            ImageView imageView = (ImageView) viewRef.get();
            if (imageView != null) {
                width = imageView.getMaxWidth();
            }
        }
        return width;
    }
}
