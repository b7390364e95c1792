/*
 * A seek bar that ignores touch input, so its progress can change only from code.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class NonDraggableSeekBar extends SeekBar {
    public NonDraggableSeekBar(Context context) {
        super(context);
    }

    public NonDraggableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonDraggableSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
