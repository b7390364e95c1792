/*
 * Image view that implements Checkable with a boolean flag and exposes it as the state_checked
 * drawable state, so state-list drawables can show a checked look.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

public class CheckableImageView extends android.widget.ImageView implements Checkable
{
    private static final int[] CHECKED_STATE_SET =
    {
            android.R.attr.state_checked
    };

    private boolean checked;

    public CheckableImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace)
    {
        // One extra slot is requested so mergeDrawableStates has room for the state_checked entry.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
        {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked)
    {
        // An unchanged value returns early and skips a needless drawable state refresh.
        if (this.checked == checked)
            return;

        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }
}
