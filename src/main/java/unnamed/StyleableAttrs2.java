package unnamed;

import de.welralia.lookup.R;

/**
 * The styleable arrays of the app's own views (res/values/attrs.xml), for obtainStyledAttributes.
 */
public final class StyleableAttrs2 {

    /** TextView and its subclasses: index 0 compoundDrawableBackground, 1 fontAsset. */
    public static final int[] TextView = R.styleable.TextView;

    /** Index 0 overlayDrawable. */
    public static final int[] ImageView = R.styleable.ImageView;

    /** Index 0 render_mode. */
    public static final int[] PdfView = R.styleable.PdfView;

    /**
     * The fields are the arrays of R.styleable themselves, so changing an element changes it for
     * every user.
     */
    private StyleableAttrs2() {
    }
}
