/*
 * Applies a typeface loaded from an asset path in the view's attributes, with LookupToggleButton
 * as the fallback style and the theme's toggleButtonStyle as the default style attribute.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import de.welralia.lookup.R;
import unnamed.StyleableAttrs2;

public class ToggleButton extends android.widget.ToggleButton {

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.toggleButtonStyle);
	}

	public ToggleButton(Context context,
					AttributeSet attrs,
					int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		applyCustomFont(attrs, defStyleAttr);
	}

	private void applyCustomFont(AttributeSet attrs, int defStyleAttr) {
		// Views created without attributes keep the default typeface.
		if (attrs == null) return;

		TypedArray a = getContext().obtainStyledAttributes(
				attrs, StyleableAttrs2.TextView, defStyleAttr, R.style.LookupToggleButton);

		// index 1: font asset path
		if (a.hasValue(1)) {
			String fontName = a.getString(1);
			if (fontName != null) {
				Typeface tf = Typeface.createFromAsset(
						getContext().getAssets(), fontName);
				setTypeface(tf);
			}
		}
		// The TypedArray is recycled on every path once it has been obtained.
		a.recycle();
	}
}
