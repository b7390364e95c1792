/*
 * Applies a typeface loaded from an asset path given in the view's attributes, falling back to the
 * LookupSwitch style.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import de.welralia.lookup.R;
import unnamed.StyleableAttrs2;

public class Switch extends android.widget.Switch {
	public Switch(Context context) {
		this(context, null);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The theme's switchStyle is used as the default style attribute when none is given.
		applyCustomFont(attrs, R.attr.switchStyle);
	}

	public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyCustomFont(attrs, defStyleAttr);
	}

	private void applyCustomFont(AttributeSet attrs, int defStyleAttr) {
		// Views created in code without attributes keep the default typeface.
		if (attrs == null) return;

		TypedArray a = getContext().obtainStyledAttributes(
				attrs, StyleableAttrs2.TextView, defStyleAttr, R.style.LookupSwitch);

		// index 1: font asset path
		if (a.hasValue(1)) {
			String fontName = a.getString(1);
			if (fontName != null) {
				Typeface tf = Typeface.createFromAsset(
						getContext().getAssets(), fontName);
				setTypeface(tf);
			}
		}
		// The TypedArray must be recycled after reading, whether or not a font was found.
		a.recycle();
	}
}
