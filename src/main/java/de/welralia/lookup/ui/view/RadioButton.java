/*
 * A radio button that loads its typeface from an asset path given in its attributes.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import de.welralia.lookup.R;
import unnamed.StyleableAttrs2;

public class RadioButton extends android.widget.RadioButton {
    public RadioButton(Context context) {
        this(context, null);
    }

    public RadioButton(Context context, AttributeSet attrs) {
        // Defaults to the theme's radioButtonStyle attribute so the usual style still applies.
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public RadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.applyTypeface(attrs, defStyleAttr);
    }

    private void applyTypeface(AttributeSet attrs, int defStyleAttr) {
        // Without attributes, as from the one-argument constructor, the inherited typeface is
        // kept.
        if (attrs != null) {
            // Reads the text attributes with LookupRadioButton as fallback style; the string at
            // index 1 is passed to Typeface.createFromAsset as an asset path.
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, StyleableAttrs2.TextView, defStyleAttr, R.style.LookupRadioButton);
            if (typedArray.hasValue(1)) {
                String fontFamily = typedArray.getString(1);
                if (fontFamily != null) {
                    this.setTypeface(Typeface.createFromAsset(this.getContext().getAssets(), fontFamily));
                }
            }

            // TypedArray must be recycled once read.
            typedArray.recycle();
        }
    }
}
