/*
 * Plain view that hands all custom drawing to a pluggable CanvasDrawer and never consumes touches,
 * so touch events go back to its parent.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CanvasView extends View
{
    private CanvasDrawer canvasDrawer;

    public CanvasView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setCanvasDrawer(CanvasDrawer canvasDrawer)
    {
        this.canvasDrawer = canvasDrawer;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Without a drawer, only the default view drawing happens. Setting a drawer does not
        // invalidate the view by itself.
        if (canvasDrawer != null)
        {
            canvasDrawer.draw(canvas);
        }
    }


    /**
     * Never consumes touch events.
     *
     * @param event The motion event.
     *
     * @return Always false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    public interface CanvasDrawer
    {
        void draw(Canvas canvas);
    }
}
