/*
 * Stacks pages in one column, each centered horizontally, and finds the page under a view y by
 * binary search over the tiles. layoutPages keeps zoom within the range set by pageBaseWidth and
 * the view width, then places each tile below the previous one with gap between them; findPageAt
 * relies on that rising y order.
 */
package com.radaee.view;

import android.content.Context;

/***
 * VerticalPageView, shows content vertically.
 */
public class VerticalPageView extends PdfViewBase {
    /**
     * Constructor.
     * 
     * @param context
     *            the parent context
     */
    public VerticalPageView(final Context context) {
        super(context);
    }

    /**
     * Binary search on tile y via compareToViewport with half the gap as tolerance. A y above the
     * first tile gives page 0, a y past the last tile's top gives the last page, and a hit on a
     * tile of zero width or height gives -1.
     */
    @Override
    public int findPageAt(final int x, final int y) {
        if (pages == null)
            return -1;
        @SuppressWarnings("unused")
        final int px = x + this.scrollX();
        final int py = y + this.scrollY();
        int i1 = 0, i2 = pages.length - 1;
        if (py < pages[i1].getViewY())
            return i1;
        if (py > pages[i2].getViewY())
            return i2;
        while (i1 <= i2) {
            final int mid = (i1 + i2) >> 1;
            final PageTiles pt = pages[mid];
            switch (pt.compareToViewport(py, gap >> 1)) {
            case -1:
                i2 = mid - 1;
                break;
            case 1:
                i1 = mid + 1;
                break;
            default:
                return (pt.getWidth() <= 0 || pt.getHeight() <= 0) ? -1 : mid;
            }
        }
        return -1;
    }

    /**
     * Each page is centered in a column pageBaseWidth * zoom + gap wide: with 1000, gap 20 and cw
     * 800, cx = (1020 - 800) / 2 = 110. contentHeight drops the trailing half gap.
     */
    @Override
    public void layoutPages() {
        if (viewWidth <= 0 || viewHeight <= 0 || document == null || pages == null)
            return;
        final int cnt = document.e();
        int cy;
        minZoom = (float) (viewWidth - gap) / (float) pageBaseWidth;
        maxZoom = maxZoomRatio * minZoom;
        if (zoom < minZoom)
            zoom = minZoom;
        if (zoom > maxZoom)
            zoom = maxZoom;
        boolean is_preloads = zoom / minZoom > zoomThreshold;
        contentWidth = (int) (pageBaseWidth * zoom);
        contentHeight = 0;
        cy = gap >> 1;
        for (int pi = 0; pi < cnt; pi++) {
            int cx;
            final int cw = (int) (document.c(pi) * zoom);
            final float ch = document.b(pi);
            cx = (int) (pageBaseWidth * zoom) + gap;
            cx = (cx - cw) >> 1;
            pages[pi].setLayout(cx, cy, zoom, is_preloads);
            cy += (int) (ch * zoom) + gap;
        }
        contentHeight = cy - (gap >> 1);
    }
}
