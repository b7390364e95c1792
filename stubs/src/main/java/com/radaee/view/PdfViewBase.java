// Stand-in for the Radaee PDF viewer's page view base (com.radaee.view.PdfViewBase, missing from the tree): the
// scrolling and zooming controller that SpreadView and VerticalPageView extend. It keeps one PageTiles per
// page, lets the subclass lay them out (layoutPages), scrolls with a Scroller, turns touches into scrolls,
// flings, pinch zoom, taps, double taps and long presses for its listener, and draws the visible pages the
// plain way (white sheets with a thin border, through PageTiles). It extends i, the obfuscated name PdfView
// uses; i's short-named members delegate to the real-named ones here.
package com.radaee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;

import com.radaee.pdf.Document;

public abstract class PdfViewBase extends i
{
    private static final int TILE_SIZE = 256;

    protected Document document;
    protected PageTiles[] pages;
    protected Scroller scroller;
    protected int viewWidth;
    protected int viewHeight;
    protected int contentWidth;
    protected int contentHeight;
    /** Space between pages, in pixels. */
    protected int gap;
    protected float zoom;
    /** Zoom that fits the pages into the view; set by layoutPages. */
    protected float minZoom;
    protected float maxZoom;
    /** maxZoom as a multiple of minZoom. */
    protected float maxZoomRatio = 4.0f;
    /** Zoom, as a multiple of minZoom, above which pages are laid out for preloading. */
    protected float zoomThreshold = 2.0f;
    /** Width of the widest page, in points. */
    protected float pageBaseWidth;

    private ViewListener listener;
    private f[] pageViews;
    private int backgroundColor;
    private int currentPage = -1;
    private boolean scrolling;
    private boolean dragging;
    private boolean flung;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PdfViewBase(Context context)
    {
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy)
            {
                startScrolling();
                dragging = true;
                setScroll(scrollX() + Math.round(dx), scrollY() + Math.round(dy));
                redraw();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy)
            {
                startScrolling();
                flung = true;
                PdfViewBase.this.onFling(0, 0, vx, vy, vx, vy);
                redraw();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return listener != null && listener.a(e.getX(), e.getY());
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                return listener != null && listener.b(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
                if (listener != null)
                    listener.c(e.getX(), e.getY());
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                zoomTo(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Index of the page at view point (x, y), or -1. */
    public abstract int findPageAt(int x, int y);

    /** Sets zoom within minZoom..maxZoom, places every page (PageTiles.setLayout) and sets the content size. */
    public abstract void layoutPages();

    public void setDocument(Document doc, ViewListener listener)
    {
        this.document = doc;
        this.listener = listener;
        int count = doc == null ? 0 : doc.e();
        pages = new PageTiles[count];
        pageViews = new f[count];
        pageBaseWidth = 0;
        for (int p = 0; p < count; p++)
        {
            pages[p] = new PageTiles(doc, p, TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
            pageViews[p] = new f(pages[p]);
            pageBaseWidth = Math.max(pageBaseWidth, doc.c(p));
        }
        currentPage = -1;
        reset();
        layoutPages();
    }

    /** Back to the fitting zoom at the start of the content. */
    public void reset()
    {
        zoom = 0;
        scrolling = false;
        dragging = false;
        flung = false;
        setScroll(0, 0);
    }

    public void close()
    {
        stopScrolling();
        listener = null;
        document = null;
        pages = null;
        pageViews = null;
    }

    public void resize(int w, int h)
    {
        // A view showing the pages fitted keeps them fitted at the new size.
        boolean fitted = zoom <= minZoom;
        viewWidth = w;
        viewHeight = h;
        if (fitted)
            zoom = 0;
        layoutPages();
        setScroll(scrollX(), scrollY());
        if (document != null)
            redraw();
    }

    public void draw(Canvas canvas)
    {
        if ((backgroundColor >>> 24) != 0)
            canvas.drawColor(backgroundColor);
        if (document == null || pages == null)
            return;
        int sx = scrollX();
        int sy = scrollY();
        for (int p = 0; p < pages.length; p++)
        {
            PageTiles page = pages[p];
            int left = page.getViewX() - sx;
            int top = page.getViewY() - sy;
            if (page.getWidth() <= 0 || page.getHeight() <= 0 || left >= viewWidth || top >= viewHeight
                    || left + page.getWidth() <= 0 || top + page.getHeight() <= 0)
                continue;
            page.drawTo(canvas, sx, sy);
            if (listener != null)
                listener.a(canvas, pageViews[p]);
        }
        if (listener == null)
            return;
        listener.a(true);
        if (pages.length == 0)
            return;
        int centre = findPageAt(viewWidth / 2, viewHeight / 2);
        if (centre >= 0 && centre != currentPage)
        {
            currentPage = centre;
            listener.a(centre);
        }
    }

    public f getPage(int pageIndex)
    {
        if (pageViews == null || pageIndex < 0 || pageIndex >= pageViews.length)
            return null;
        return pageViews[pageIndex];
    }

    /** Zooms to zoom (kept within minZoom..maxZoom) so that view point (x, y) stays over the same place. */
    public void zoomTo(float zoom, float x, float y)
    {
        if (document == null || pages == null || viewWidth <= 0 || viewHeight <= 0 || this.zoom <= 0)
            return;
        float old = this.zoom;
        this.zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        layoutPages();
        float ratio = this.zoom / old;
        setScroll(Math.round((scrollX() + x) * ratio - x), Math.round((scrollY() + y) * ratio - y));
        redraw();
    }

    public boolean onTouch(MotionEvent event)
    {
        if (document == null)
            return false;
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragging)
        {
            dragging = false;
            if (!flung)
                snapToPage();
            flung = false;
            if (scroller.isFinished())
                endScrolling();
            else
                redraw();
        }
        return true;
    }

    /** Moves a running scroll animation one step; called before each drawing. */
    public void computeScroll()
    {
        if (scroller.computeScrollOffset())
            redraw();
        else if (!dragging)
            endScrolling();
    }

    /**
     * A fling with velocity (vX, vY) in pixels per second; skipVelocityX/Y is the distance the fling would
     * carry the content. Here the content keeps moving and slows down within its bounds.
     */
    public boolean onFling(int stepsX, int stepsY, float vX, float vY, float skipVelocityX, float skipVelocityY)
    {
        scroller.forceFinished(true);
        scroller.fling(scrollX(), scrollY(), Math.round(-vX), Math.round(-vY),
                0, Math.max(0, contentWidth - viewWidth), 0, Math.max(0, contentHeight - viewHeight));
        return true;
    }

    /** Shows page pageno from its top. */
    public void scrollToPage(int pageno)
    {
        if (pages == null || pageno < 0 || pageno >= pages.length)
            return;
        stopScrolling();
        setScroll(scrollX(), pages[pageno].getViewY() - (gap >> 1));
        redraw();
    }

    /** Settles the view on a page after a scroll; pages scrolled freely need no settling. */
    public void snapToPage()
    {
    }

    public void stopScrolling()
    {
        scroller.forceFinished(true);
    }

    public int scrollX()
    {
        return scroller.getCurrX();
    }

    public int scrollY()
    {
        return scroller.getCurrY();
    }

    public float getMinZoom()
    {
        return minZoom;
    }

    public float getMaxZoom()
    {
        return maxZoom;
    }

    public float getZoom()
    {
        return zoom;
    }

    /** Jumps to (x, y), kept within the content. */
    private void setScroll(int x, int y)
    {
        x = Math.max(0, Math.min(x, contentWidth - viewWidth));
        y = Math.max(0, Math.min(y, contentHeight - viewHeight));
        scroller.forceFinished(true);
        scroller.setFinalX(x);
        scroller.setFinalY(y);
        scroller.abortAnimation();
    }

    private void startScrolling()
    {
        if (scrolling)
            return;
        scrolling = true;
        if (listener != null)
            listener.b();
    }

    private void endScrolling()
    {
        if (!scrolling)
            return;
        scrolling = false;
        if (listener != null)
            listener.a();
    }

    private void redraw()
    {
        if (listener != null)
            listener.b(scroller.isFinished() && !dragging);
    }

    // The obfuscated names (class i), as PdfView calls them.

    @Override
    public void a(Canvas canvas)
    {
        draw(canvas);
    }

    @Override
    public void a(Document doc, int pageGap, int bgColor, d listener)
    {
        gap = pageGap;
        backgroundColor = bgColor;
        setDocument(doc, listener);
    }

    @Override
    public f a(int pageIndex)
    {
        return getPage(pageIndex);
    }

    @Override
    public void a(float zoom, float x, float y)
    {
        zoomTo(zoom, x, y);
    }

    @Override
    public void b()
    {
        close();
    }

    @Override
    public boolean b(MotionEvent event)
    {
        return onTouch(event);
    }

    @Override
    public void c()
    {
        computeScroll();
    }

    @Override
    public void d(int w, int h)
    {
        resize(w, h);
    }

    @Override
    public float f()
    {
        return getMinZoom();
    }

    @Override
    public float g()
    {
        return getMaxZoom();
    }

    @Override
    public float h()
    {
        return getZoom();
    }

    @Override
    public int k()
    {
        return scrollX();
    }

    @Override
    public int l()
    {
        return scrollY();
    }
}
