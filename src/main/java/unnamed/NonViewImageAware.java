/*
 * Image target with no view behind it, which only reports the URI, the size and the scale type it
 * was built with. Both setters accept the image without storing it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

/**
 * Image target without a view: it only carries the image URI, size and scale type.
 */
public class NonViewImageAware implements ImageTarget {

	protected final ImageSize imageSize;
	protected final String imageUri;
	protected final ScaleType scaleType;

	/**
	 * The size and scale type must be non-null; the URI may be null or empty.
	 */
	public NonViewImageAware(String imageUri, ImageSize imageSize, ScaleType scaleType) {
		if (imageSize == null)
			throw new IllegalArgumentException("imageSize must not be null");
		if (scaleType == null)
			throw new IllegalArgumentException("scaleType must not be null");

		this.imageUri = imageUri;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}

	@Override
	public View getWrappedView() {
		// There is no wrapped view, so callers get null here.
		return null;
	}

	@Override
	public boolean setImageBitmap(Bitmap bitmap) {
		// The bitmap is not kept; true is returned anyway.
		return true;
	}

	@Override
	public boolean setImageDrawable(Drawable drawable) {
		return true;
	}

	@Override
	public boolean isCollected() {
		// Never reports itself as collected, since it holds no view that could go away.
		return false;
	}

	@Override
	public int getId() {
		// Two targets with the same non-empty URI share an id; with a null or empty URI the
		// identity hash makes each instance distinct.
		return TextUtils.isEmpty(imageUri) ? super.hashCode() : imageUri.hashCode();
	}

	@Override
	public int getWidth() {
		return imageSize.getWidth();
	}

	@Override
	public int getHeight() {
		return imageSize.getHeight();
	}

	@Override
	public ScaleType getScaleType() {
		return scaleType;
	}
}
