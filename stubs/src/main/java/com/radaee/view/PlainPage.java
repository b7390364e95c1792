// Part of the stand-in for the Radaee PDF viewer (com.radaee.view): paints a page the plain way, a white
// sheet with a thin grey border. The renderer does not draw page contents.
package com.radaee.view;

import android.graphics.Canvas;
import android.graphics.Paint;

final class PlainPage
{
    private static final int SHEET_COLOR = 0xFFFFFFFF;
    private static final int BORDER_COLOR = 0xFFB0B0B0;

    private PlainPage()
    {
    }

    /** Paints a page whose top-left corner is at (left, top) and whose size is width x height pixels. */
    static void paint(Canvas canvas, float left, float top, float width, float height)
    {
        if (width <= 0 || height <= 0)
            return;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SHEET_COLOR);
        canvas.drawRect(left, top, left + width, top + height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(BORDER_COLOR);
        canvas.drawRect(left + 0.5f, top + 0.5f, left + width - 0.5f, top + height - 0.5f, paint);
    }
}
