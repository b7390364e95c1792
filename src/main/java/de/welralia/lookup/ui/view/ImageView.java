package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import unnamed.StyleableAttrs2;

/**
 * The custom ImageView class with the ability to overlay another image.
 * The content image must be set via {@link #setImageDrawable} or
 * {@link #setImageResource(int)} functions.
 */
public class ImageView extends AppCompatImageView {
    private Drawable contentDrawable;
    private Drawable overlayDrawable;

    public ImageView(Context context) {
        this(context, null);
    }

    public ImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs2.ImageView, defStyleAttr, 0);

            // An overlay may come from the styled attributes. The content drawable is still null
            // here, so only the overlay is shown at first.
            if (array.hasValue(0)) {
                overlayDrawable = array.getDrawable(0);
            }

            array.recycle();

            setImageDrawable(contentDrawable);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        contentDrawable = drawable;

        if (overlayDrawable != null) {
            if (drawable == null) {
                super.setImageDrawable(overlayDrawable);
                return;
            }

            // The overlay is the last layer, so it is drawn over the content.
            drawable = new LayerDrawable(new Drawable[] { drawable, overlayDrawable });
        }

        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // The content drawable is stored before the call, so a later setImageDrawable in this
        // class can layer it with the overlay.
        contentDrawable = getResources().getDrawable(resId);
        setImageDrawable(contentDrawable);
    }
}
