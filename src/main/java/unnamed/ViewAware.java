package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Image target backed by a view, held weakly so a pending load does not keep a closed screen
 * alive. Subclasses put the image into their kind of view.
 */
public abstract class ViewAware implements ImageTarget {

    protected final Reference<View> viewRef;

    public ViewAware(View view) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        // Held weakly: once the view is collected, the setters return false and the sizes read 0.
        this.viewRef = new WeakReference<>(view);
    }

    protected abstract void setBitmap(Bitmap bitmap, View view);

    protected abstract void setDrawable(Drawable drawable, View view);

    @Override
    public View getWrappedView() {
        // Null once the view has been collected.
        return viewRef.get();
    }

    /**
     * False once the view is gone; the view is only touched on the main thread.
     */
    @Override
    public boolean setImageBitmap(Bitmap bitmap) {
        // Read once into a local, so the view can not be collected between the check and the call.
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        setBitmap(bitmap, view);
        return true;
    }

    @Override
    public boolean setImageDrawable(Drawable drawable) {
        View view = viewRef.get();
        if (view == null) {
            return false;
        }
        setDrawable(drawable, view);
        return true;
    }

    @Override
    public boolean isCollected() {
        return viewRef.get() == null;
    }

    /**
     * One id per view, so a recycled view carries only its latest load.
     */
    @Override
    public int getId() {
        View view = viewRef.get();
        // Once the view is gone, Object's identity hash of this target is used.
        return view == null ? super.hashCode() : view.hashCode();
    }

    /**
     * The laid-out width, or 0 before layout and once the view is gone.
     */
    @Override
    public int getWidth() {
        View view = viewRef.get();
        return view == null ? 0 : view.getWidth();
    }

    @Override
    public int getHeight() {
        View view = viewRef.get();
        return view == null ? 0 : view.getHeight();
    }

    /**
     * CROP unless a subclass overrides it; getScaleType answers with this value.
     */
    public ViewScaleType getViewScaleType() {
        return ScaleType.CROP;
    }

    @Override
    public ViewScaleType getScaleType() {
        return getViewScaleType();
    }
}
