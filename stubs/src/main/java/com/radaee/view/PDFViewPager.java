// Stand-in for the Radaee PDF viewer's paged view (com.radaee.view.PDFViewPager, missing from the tree): a View
// that shows one page of a Document at a time, fitted into the view, and turns to the next or previous page
// on a horizontal swipe. a(Document,int) = open, f() = close. Pages are drawn the plain way (white sheet with
// a thin border).
package com.radaee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;

public class PDFViewPager extends View
{
    private Document document;
    private int pageGap;
    private int pageIndex;
    private final GestureDetector gestures;

    public PDFViewPager(Context context)
    {
        this(context, null);
    }

    public PDFViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return document != null;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
            {
                if (Math.abs(vx) <= Math.abs(vy))
                    return false;
                // A swipe to the left shows the next page.
                showPage(vx < 0 ? pageIndex + 1 : pageIndex - 1);
                return true;
            }
        });
    }

    /**
     * Open: shows the document from its first page. gap is the space, in pixels, kept free around the page.
     */
    public void a(Document doc, int gap)
    {
        document = doc;
        pageGap = Math.max(0, gap);
        pageIndex = 0;
        invalidate();
    }

    /** Close: shows nothing any more. The document itself stays open for its owner to close. */
    public void f()
    {
        document = null;
        invalidate();
    }

    private void showPage(int index)
    {
        if (document == null || index < 0 || index >= document.e() || index == pageIndex)
            return;
        pageIndex = index;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (document == null || pageIndex >= document.e())
            return;
        float pageWidth = document.c(pageIndex);
        float pageHeight = document.b(pageIndex);
        float roomWidth = getWidth() - 2 * pageGap;
        float roomHeight = getHeight() - 2 * pageGap;
        if (pageWidth <= 0 || pageHeight <= 0 || roomWidth <= 0 || roomHeight <= 0)
            return;
        float scale = Math.min(roomWidth / pageWidth, roomHeight / pageHeight);
        float width = pageWidth * scale;
        float height = pageHeight * scale;
        PlainPage.paint(canvas, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height);
    }
}
