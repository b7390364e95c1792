/*
 * Extends the compat text view with two attributes: a background drawable placed under each
 * compound drawable, and a font loaded from the assets. Both are read once in the constructor.
 * Every later setCompoundDrawablesWithIntrinsicBounds call layers the stored background under each
 * non-null side. setDrawableBackgroundResource replaces that background and reapplies the current
 * drawables.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.welralia.lookup.R;
import unnamed.StyleableAttrs2;

public class TextView extends AppCompatTextView {
	private Drawable layeredDrawable;

	public TextView(Context context) {
		this(context, null);
	}

	public TextView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.textViewStyle);
	}

	public TextView(Context context,
					AttributeSet attrs,
					int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		applyCustomFont(attrs, defStyleAttr);
	}

	/**
	 * The background goes beneath the icon, and a missing side stays null, so sides without an
	 * icon show no background.
	 */
	private Drawable layerDrawables(Drawable other, Drawable bg) {
		Drawable d = null;
		if (other == null) d = null;
		else if (bg == null) d = other;
		else d = new LayerDrawable(new Drawable[] { bg, other });
		return d;
	}

	private void applyCustomFont(AttributeSet attrs, int defStyleAttr) {
		if (attrs == null) return;

		TypedArray a = getContext().obtainStyledAttributes(
				attrs, StyleableAttrs2.TextView, defStyleAttr, R.style.LookupTextView);

		// index 0: drawable background, index 1: font asset path
		if (a.hasValue(0)) {
			layeredDrawable = a.getDrawable(0);
			if (layeredDrawable != null) {
				// Re-apply background to drawables
				Drawable[] drawables = getCompoundDrawables();
				setCompoundDrawablesWithIntrinsicBounds(
					drawables[0],
					drawables[1],
					drawables[2],
					drawables[3]);
			}
		}

		// Loading from assets is skipped in the layout editor preview.
		if (!isInEditMode() && a.hasValue(1)) {
			String fontName = a.getString(1);
			if (fontName != null) {
				Typeface tf = Typeface.createFromAsset(
						getContext().getAssets(), fontName);
				setTypeface(tf);
			}
		}
		a.recycle();
	}

	/**
	 * Every caller, including the constructor and setDrawableBackgroundResource, passes through
	 * here, so the stored background is applied to each side that is set.
	 */
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(
		Drawable left, Drawable top, Drawable right, Drawable bottom) {

		left = layerDrawables(left, layeredDrawable);
		top = layerDrawables(top, layeredDrawable);
		right = layerDrawables(right, layeredDrawable);
		bottom = layerDrawables(bottom, layeredDrawable);

		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	/**
	 * Only a non-null drawable triggers a reapply of the current sides.
	 */
	public void setDrawableBackgroundResource(int resId) {
		layeredDrawable = getResources().getDrawable(resId);

		if (layeredDrawable != null) {
			// Re-apply background to drawables
			Drawable[] drawables = getCompoundDrawables();
			setCompoundDrawablesWithIntrinsicBounds(
				drawables[0],
				drawables[1],
				drawables[2],
				drawables[3]);
		}
	}
}
