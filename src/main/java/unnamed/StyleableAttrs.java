/*
 * Attribute arrays and index constants for reading the styled attributes of LoadingImageView,
 * SignInButton and TextView.
 */
package unnamed;

import de.welralia.lookup.R;

public final class StyleableAttrs {
    public static final int[] LoadingImageView = new int[]{
            R.attr.circleCrop,
            R.attr.imageAspectRatio,
            R.attr.imageAspectRatioAdjust
    };
    /**
     * Each constant is the position of its attribute in the array above, for example
     * imageAspectRatio at index 1; if the array is reordered, these constants must change with it.
     */
    public static final int LoadingImageView_circleCrop = 0;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 2;
    public static final int[] SignInButton = new int[]{
            R.attr.buttonSize,
            R.attr.colorScheme,
            R.attr.scopeUris
    };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
    /**
     * The app's TextView attributes (res/values/attrs.xml), also read by its EditText.
     */
    public static final int[] TextView = R.styleable.TextView;
}
