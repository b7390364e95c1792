/*
 * Platform check box that sets the Open Sans Regular font from the app's assets in every
 * constructor.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class CheckBox extends android.widget.CheckBox
{
    public CheckBox(Context context)
    {
        super(context);
        applyFont();
    }

    public CheckBox(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyFont();
    }

    public CheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont()
    {
        // This runs after the superclass constructor, so this asset font replaces any typeface
        // chosen through XML style attributes.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/open_sans_regular.ttf");
        setTypeface(typeface);
    }
}
