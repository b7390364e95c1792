package unnamed;

import android.widget.ImageView;

/**
 * How an image is fitted into its target; the values are the constants of {@link ScaleType}.
 */
public interface ViewScaleType {

    /**
     * The fitting ImageView's scale type asks for: the FIT_* types and CENTER_INSIDE keep the
     * whole image inside the view, all others fill the view and crop.
     */
    static ScaleType fromImageView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return ScaleType.FIT_INSIDE;
            // CENTER, CENTER_CROP and MATRIX end up here and crop.
            default:
                return ScaleType.CROP;
        }
    }
}
