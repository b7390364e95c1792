/*
 * Lays pages out left to right as spreads, each holding one page or two pages side by side, and
 * answers hit tests, flings and snaps against that layout. layoutPages builds the ranges array,
 * where each PageRange records the horizontal span of one spread and the page indices in it, and
 * places every PageTiles entry through setLayout. findPageAt and rangeIndexOf binary-search ranges
 * by x, while onFling, snapToPage and scrollToPage turn positions into scroller targets at spread
 * edges. In reverse order the finished layout is mirrored so spreads run right to left, and each
 * search flips its comparison direction to match. setPairing stores the pairing flags and relays
 * out at once.
 */
package com.radaee.view;

import android.content.Context;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;

/**
 * SpreadView shows content horizontally, display 2 pages on same line.
 */
public class SpreadView extends PdfViewBase {
    /**
     * Per-spread flags used when the view is taller than wide: true at index n makes spread n hold
     * two pages, but only if a following page exists.
     */
    private boolean[] pairFlags;
    /**
     * Per-spread flags used when the view is at least as wide as tall; where null or shorter than
     * the spread count, page 0 stands alone and later pages go in pairs.
     */
    private boolean[] altPairFlags;
    /**
     * When true, layoutPages mirrors all x positions so the first spread sits at the right end of
     * the content.
     */
    private boolean reverseOrder = false;
    /**
     * Lets the jump to the right end in reverse order happen on the first layout only; reset
     * clears it.
     */
    private boolean finalPositionSet = false;
    /**
     * When true, pages are placed gap / 2 from the top; when false, each page is centered
     * vertically within contentHeight.
     */
    private boolean centerPages = true;

    /**
     * Constructor.
     * 
     * @param context
     *            the parent context
     */
    public SpreadView(final Context context) {
        super(context);
    }

    /**
     * Maps a view x to a page by binary search over ranges at the scrolled x; y is ignored. Inside
     * a two-page spread, x past the right edge of firstPage's tile selects secondPage, and since
     * reverse layout swaps the pair so firstPage is the left tile, this test holds in both orders.
     * A miss returns 0 or the last page, depending on which end the search ran off.
     */
    @Override
    public int findPageAt(final int x, final int y) {
        if (pages == null || pages.length <= 0 || ranges == null)
            return -1;
        final int cnt = ranges.length - 1;
        final int px = x + this.scrollX();
        int ri = 0;
        int i1, i2;
        if (!reverseOrder) {
            i1 = 0;
            i2 = cnt;
            while (i1 <= i2) {
                ri = (i1 + i2) >> 1;
                final PageRange pr = ranges[ri];
                // Ranges ascend in x in normal order, so a smaller x searches the lower indices.
                if (px < pr.start)
                    i2 = ri - 1;
                else if (px > pr.end)
                    i1 = ri + 1;
                else {
                    final PageTiles pt = pages[pr.firstPage];
                    if (pr.secondPage >= 0 && px > pt.getViewX() + pt.getWidth())
                        return pr.secondPage;
                    else
                        return pr.firstPage;
                }
            }
        } else {
            i1 = 0;
            i2 = cnt;
            while (i1 <= i2) {
                ri = (i1 + i2) >> 1;
                final PageRange pr = ranges[ri];
                // In reverse order ranges descend in x, so the halves are swapped: a smaller x
                // means a later spread.
                if (px < pr.start)
                    i1 = ri + 1;
                else if (px > pr.end)
                    i2 = ri - 1;
                else {
                    final PageTiles pt = pages[pr.firstPage];
                    if (pr.secondPage >= 0 && px > pt.getViewX() + pt.getWidth())
                        return pr.secondPage;
                    else
                        return pr.firstPage;
                }

            }
        }
        // i2 drops below zero only when x lies beyond ranges[0] on its outer side (left in normal
        // order, right in reverse), where page 0 is, so 0 is returned.
        if (i2 < 0)
            return 0;
        return pages.length - 1;
    }

    /**
     * Also clears finalPositionSet so the next reverse-order layout jumps to the right end again.
     */
    @Override
    public void reset() {
        super.reset();
        finalPositionSet = false;
    }

    /**
     * The duration grows with the distance measured in thousandths of the view size: dx and dy are
     * scaled by 1000 over viewWidth and viewHeight and combined through Global.sqrtf. For example,
     * dx = 540 on a 1080-wide view with dy = 0 gives adsx = 500 and passes 250000 to Global.sqrtf.
     */
    protected void smoothScrollTo(final int fromX, final int fromY, final int dx, final int dy) {
        final float adsx = dx * 1000 / viewWidth;
        final float adsy = dy * 1000 / viewHeight;
        final int dur = (int) Global.sqrtf(adsx * adsx + adsy * adsy);
        scroller.startScroll(fromX, fromY, dx, dy, dur);
    }

    @Override
    public void setDocument(final Document doc, final ViewListener listener_in) {
        super.setDocument(doc, listener_in);
    }

    /**
     * Sets the document pairing of the pages.
     *
     * @param pages
     *            A boolean array which has the pairing information of the spreads,
     *            used when the view is taller than wide. If true, the spread at
     *            that index shows two pages.
     * @param altpages
     *            A boolean array which has alternative faced pairs.
     * @param reverseOrder
     *            the reverse pairing order, set to true if the spread view is pair
     *            of Right-Left.
     * @param centerPages
     *            if true, pages are placed at the top of the view; otherwise they
     *            are centered vertically.
     */
    public void setPairing(final boolean[] pages, final boolean[] altpages, final boolean reverseOrder, final boolean centerPages) {
        // The arrays are kept by reference, not copied, and layoutPages runs at once so ranges
        // reflect the new pairing.
        pairFlags = pages;
        altPairFlags = altpages;
        this.reverseOrder = reverseOrder;
        this.centerPages = centerPages;
        layoutPages();
    }

    /**
     * Turns a fling into a snap to a nearby spread edge rather than a free scroll. The skip
     * velocities, scaled by Global.q, give a tentative target tx, ty clamped to the content. The
     * spread indices of the current and target x are then held at most one step apart, so a fast
     * fling never passes more than one spread.
     */
    @Override
    public boolean onFling(final int steps_x, final int steps_y, final float v_x, final float v_y, final float skip_velocity_x, final float skip_velocity_y) {
        float skipVelocityX = skip_velocity_x;
        float skipVelocityY = skip_velocity_y;
        if (ranges == null)
            return false;
        skipVelocityX *= Global.q;
        skipVelocityY *= Global.q;

        int fx = scrollX();
        int fy = scrollY();

        int tx = fx - (int) skipVelocityX;
        int ty = fy - (int) skipVelocityY;
        if (tx > this.contentWidth - viewWidth)
            tx = this.contentWidth - viewWidth;
        if (tx < 0)
            tx = 0;
        if (ty > this.contentHeight - viewHeight)
            ty = this.contentHeight - viewHeight;
        if (ty < 0)
            ty = 0;

        // rangeIndexOf yields -1 or ranges.length outside the spreads, which the branches below
        // treat as moving past either end.
        int rf = rangeIndexOf(fx);
        int rt = rangeIndexOf(tx);
        if (rt > rf)
            rt = rf + 1;
        if (rt < rf)
            rt = rf - 1;

        // The running animation is stopped first so the new scroll starts from the current
        // position fx, fy.
        scroller.abortAnimation();
        scroller.forceFinished(true);
        PageRange pr;

        if (!reverseOrder) {
            if (rf < rt) {
                if (rt == ranges.length) {
                    pr = ranges[rt - 1];
                    smoothScrollTo(fx, fy, pr.end - viewWidth - fx, ty - fy);
                    return true;
                }
                // Moving forward: if the current spread's right edge is already in view, go to the
                // next spread's start; otherwise first reveal the rest of the current spread. With
                // ranges[rf] = [0, 1200], viewWidth 1080 and fx 50, 50 < 120, so tx = 120.
                if (fx >= ranges[rf].end - viewWidth)
                    tx = ranges[rt].start;
                else
                    tx = ranges[rf].end - viewWidth;
            } else if (rf > rt) {
                // An rt of -1 means the fling points before the first spread, so the view scrolls
                // back to x = 0.
                if (rt < 0) {
                    smoothScrollTo(fx, fy, -fx, 0);
                    return true;
                }
                // Moving back: if the view already sits at the current spread's start, align the
                // previous spread's end with the right edge; otherwise return to the current
                // start.
                if (fx <= ranges[rf].start)
                    tx = ranges[rt].end - viewWidth;
                else
                    tx = ranges[rf].start;
            } else {
                // Same spread: if the view's midpoint would land past the spread end, jump to the
                // next spread's start, or on the last spread align its end with the right edge; a
                // smaller overshoot is pulled back so the end sits flush with the right edge.
                pr = ranges[rt];
                if (tx + viewWidth > pr.end) {
                    if (tx + (viewWidth >> 1) > pr.end) {
                        if (rt + 1 == ranges.length)
                            tx = pr.end - viewWidth;
                        else
                            tx = ranges[rt + 1].start;
                    } else
                        tx = pr.end - viewWidth;
                }
            }
        } else {
            // In reverse order a higher index lies further left, so rt == ranges.length means past
            // the leftmost spread and the scroll goes to x = 0.
            if (rf < rt) {
                if (rt == ranges.length) {
                    smoothScrollTo(fx, fy, -fx, ty - fy);
                    return true;
                }
                if (fx <= ranges[rf].start)
                    tx = ranges[rt].end - viewWidth;
                else
                    tx = ranges[rf].start;
            } else if (rf > rt) {
                // An rt of -1 means beyond ranges[0], the rightmost spread, so its end is aligned
                // with the view's right edge.
                if (rt < 0) {
                    pr = ranges[0];
                    smoothScrollTo(fx, fy, pr.end - viewWidth - fx, 0);
                    return true;
                }
                if (fx >= ranges[rf].end - viewWidth)
                    tx = ranges[rt].start;
                else
                    tx = ranges[rf].end - viewWidth;
            } else {
                // Same spread in reverse order, using the same half-view test: a large overshoot
                // targets ranges[rt - 1].start, the spread to the right, or pr.start when rt is 0.
                pr = ranges[rt];
                if (tx + viewWidth > pr.end) {
                    if (tx + (viewWidth >> 1) > pr.end) {
                        if (rt - 1 < 0)
                            tx = pr.start;
                        else
                            tx = ranges[rt - 1].start;
                    } else
                        tx = pr.end - viewWidth;
                }
            }
        }

        // smoothScrollTo takes deltas, so only the distance from the current position is passed.
        smoothScrollTo(fx, fy, tx - fx, ty - fy);
        return true;
    }

    /**
     * Finds the spread holding pageno by a linear scan and sets the scroller's final x so that
     * spread is centered: start plus half of the spread width minus viewWidth. For a 1400-wide
     * spread starting at 2000 on a 1080-wide view, tx = 2000 + 160 = 2160. A pageno in no spread
     * leaves the final x unchanged.
     */
    @Override
    public void scrollToPage(int pageno) {
        if (pages == null || document == null || viewWidth <= 0 || viewHeight <= 0)
            return;
        stopScrolling();
        int ri = 0;
        for (ri = 0; ri < ranges.length; ri++) {
            PageRange pr = ranges[ri];
            if (pageno == pr.firstPage || pageno == pr.secondPage) {
                break;
            }
        }
        if (ri >= ranges.length)
            return;
        PageRange pr = ranges[ri];
        int tx = pr.start;
        tx += (pr.end - pr.start - viewWidth) / 2;
        scroller.setFinalX(tx);
    }

    /**
     * Binary search with the same direction rules as findPageAt. It returns the index of the
     * spread containing pos, with both ends inclusive; -1 when pos lies beyond ranges[0] on its
     * outer side or there are no pages; and ranges.length when pos lies past the last spread.
     */
    protected int rangeIndexOf(final int pos) {
        if (pages == null || pages.length <= 0 || ranges == null)
            return -1;
        int i1 = 0, i2 = ranges.length - 1;
        if (!reverseOrder) {
            while (i1 <= i2) {
                final int mid = (i1 + i2) >> 1;
                if (pos < ranges[mid].start)
                    i2 = mid - 1;
                else if (pos <= ranges[mid].end)
                    return mid;
                else
                    i1 = mid + 1;
            }
        } else {
            while (i1 <= i2) {
                final int mid = (i1 + i2) >> 1;
                if (pos < ranges[mid].start)
                    i1 = mid + 1;
                else if (pos <= ranges[mid].end)
                    return mid;
                else
                    i2 = mid - 1;
            }
        }
        if (i2 < 0)
            return -1;
        return ranges.length;
    }

    /**
     * start and end are content x coordinates of one spread, and adjacent spreads share a boundary
     * value. secondPage is -1 for a single-page spread; after a reverse layout, firstPage is the
     * left page of a pair.
     */
    protected class PageRange {
        public int start, end;
        int firstPage, secondPage;
    }

    /**
     * Built by layoutPages in spread order; null until the first layout gets past its early
     * return.
     */
    protected PageRange[] ranges;

    /**
     * Each orientation makes two passes. The first walks the pages to count spreads in np and
     * track maxw, the largest summed c value of a spread, and maxh, the largest b value. The
     * second builds ranges and places the tiles. Portrait views pair by pairFlags, landscape views
     * by altPairFlags, and any pair also needs a following page, so a last page can stand alone.
     */
    @Override
    public void layoutPages() {
        if (document == null || viewWidth <= gap || viewHeight <= gap)
            return;
        final int cnt = document.e();
        int nl = 0, np = 0;
        float maxw = 0, maxh = 0;
        int drawWidth = viewWidth, drawHeight = viewHeight;
        if (viewHeight > viewWidth) {
            for (int pi = 0; pi < cnt; np++) {
                if (pairFlags != null && np < pairFlags.length && pairFlags[np] && pi < cnt - 1) {
                    float w = document.c(pi);
                    w += document.c(pi + 1);
                    if (maxw < w)
                        maxw = w;
                    w = document.b(pi);
                    if (maxh < w)
                        maxh = w;
                    w = document.b(pi + 1);
                    if (maxh < w)
                        maxh = w;
                    pi += 2;
                } else {
                    float w = document.c(pi);
                    if (maxw < w)
                        maxw = w;
                    w = document.b(pi);
                    if (maxh < w)
                        maxh = w;
                    pi++;
                }
            }
            // minZoom fits the widest spread and the tallest page, less the gap, into the view:
            // viewWidth 1080, gap 20 and maxw 1224, with a height limit that is not smaller, give
            // 1060 / 1224 ≈ 0.866.
            minZoom = (float) (viewWidth - gap) / (float) maxw;
            float zh = (float) (viewHeight - gap) / (float) maxh;
            if (minZoom > zh)
                minZoom = zh;
            maxZoom = maxZoomRatio * minZoom;
            if (zoom < minZoom)
                zoom = minZoom;
            if (zoom > maxZoom)
                zoom = maxZoom;
            // is_preloads is true once zoom exceeds minZoom by more than zoomThreshold times, and
            // it is passed to every setLayout call.
            boolean is_preloads = zoom / minZoom > zoomThreshold;
            // The content is at least as tall as the view, so short content still fills it.
            contentHeight = (int) (maxh * zoom) + gap;
            if (contentHeight < drawHeight)
                contentHeight = drawHeight;
            // The second pass must repeat the first pass's pairing decisions exactly, since ranges
            // has exactly np slots.
            ranges = new PageRange[np];
            int cx = 0;
            for (int pi = 0, pj = 0; pj < np; pj++) {
                PageRange pr = new PageRange();
                int cw;
                if (pairFlags != null && pj < pairFlags.length && pairFlags[pj] && pi < cnt - 1) {
                    final int pw = (int) ((document.c(pi) + document.c(pi + 1)) * zoom);
                    // A spread is at least the view width; narrower content is centered by the (cw
                    // - pw) / 2 offset. With pw 800, gap 20 and drawWidth 1080, cw = 1080 and the
                    // first tile starts 140 past cx.
                    if (pw + gap < drawWidth)
                        cw = drawWidth;
                    else
                        cw = pw + gap;
                    pr.firstPage = pi;
                    pr.secondPage = pi + 1;
                    pr.start = cx;
                    pr.end = cx + cw;
                    if (centerPages) {
                        pages[pi].setLayout((cw - pw) / 2 + cx, gap / 2, zoom, is_preloads);
                        // The second page starts where the first page's tile ends, so the pair
                        // touches with no gap.
                        pages[pi + 1].setLayout(pages[pi].getViewX() + pages[pi].getWidth(), gap / 2, zoom, is_preloads);
                    } else {
                        // Each page is centered vertically within contentHeight using its own b
                        // value times zoom.
                        pages[pi].setLayout((cw - pw) / 2 + cx, (int) ((contentHeight - document.b(pi) * zoom)) / 2, zoom, is_preloads);
                        pages[pi + 1].setLayout(pages[pi].getViewX() + pages[pi].getWidth(),
                                (int) ((contentHeight - document.b(pi + 1) * zoom)) / 2, zoom, is_preloads);
                    }
                    pi += 2;
                } else {
                    cw = (int) (document.c(pi) * zoom);
                    if (cw + gap < drawWidth)
                        cw = drawWidth;
                    else
                        cw += gap;
                    pr.firstPage = pi;
                    pr.secondPage = -1;
                    pr.start = cx;
                    pr.end = cx + cw;
                    if (centerPages)
                        pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, gap / 2, zoom, is_preloads);
                    else
                        pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, (int) ((contentHeight - document.b(pi) * zoom)) / 2, zoom, is_preloads);
                    pi++;
                }
                // cx accumulates, so the spreads cover the content width with no gaps between
                // ranges.
                cx += cw;
                ranges[pj] = pr;
            }
            contentWidth = cx;
        } else {
            for (int pi = 0; pi < cnt; np++) {
                // With no flag for this spread, page 0 stays alone, later pages pair while a
                // following page exists, and a final unpaired page stays alone.
                if (altPairFlags == null || np >= altPairFlags.length) {
                    if (pi == 0) {
                        float w = document.c(pi);
                        if (maxw < w)
                            maxw = w;
                        w = document.b(pi);
                        if (maxh < w)
                            maxh = w;
                        pi++;
                    } else if (pi < cnt - 1) {
                        float w = document.c(pi);
                        w += document.c(pi + 1);
                        if (maxw < w)
                            maxw = w;
                        w = document.b(pi);
                        if (maxh < w)
                            maxh = w;
                        w = document.b(pi + 1);
                        if (maxh < w)
                            maxh = w;
                        pi += 2;
                    } else {
                        float w = document.c(pi);
                        if (maxw < w)
                            maxw = w;
                        w = document.b(pi);
                        if (maxh < w)
                            maxh = w;
                        pi++;
                    }
                } else if (altPairFlags != null && np < altPairFlags.length && altPairFlags[np] && pi < cnt - 1) {
                    float w = document.c(pi);
                    w += document.c(pi + 1);
                    if (maxw < w)
                        maxw = w;
                    w = document.b(pi);
                    if (maxh < w)
                        maxh = w;
                    w = document.b(pi + 1);
                    if (maxh < w)
                        maxh = w;
                    pi += 2;
                } else {
                    float w = document.c(pi);
                    if (maxw < w)
                        maxw = w;
                    w = document.b(pi);
                    if (maxh < w)
                        maxh = w;
                    pi++;
                }
            }
            minZoom = (float) (viewWidth - gap) / (float) maxw;
            float zh = (float) (viewHeight - gap) / (float) maxh;
            if (minZoom > zh)
                minZoom = zh;
            maxZoom = maxZoomRatio * minZoom;
            if (zoom < minZoom)
                zoom = minZoom;
            if (zoom > maxZoom)
                zoom = maxZoom;
            boolean is_preloads = zoom / minZoom > zoomThreshold;
            contentHeight = (int) (maxh * zoom) + gap;
            if (contentHeight < drawHeight)
                contentHeight = drawHeight;
            ranges = new PageRange[np];
            int cx = 0;
            for (int pi = 0, pj = 0; pj < np; pj++) {
                PageRange pr = new PageRange();
                int cw;
                // Mirrors the counting pass branch for branch, so pi and pj advance in step with
                // np.
                if (altPairFlags == null || pj >= altPairFlags.length) {
                    if (pi == 0) {
                        cw = (int) (document.c(pi) * zoom);
                        if (cw + gap < drawWidth)
                            cw = drawWidth;
                        else
                            cw += gap;
                        pr.firstPage = pi;
                        pr.secondPage = -1;
                        pr.start = cx;
                        pr.end = cx + cw;
                        if (centerPages)
                            pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, gap / 2, zoom, is_preloads);
                        else
                            pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, (int) ((contentHeight - document.b(pi) * zoom)) / 2, zoom, is_preloads);
                        pi++;
                    } else if (pi < cnt - 1) {
                        final int pw = (int) ((document.c(pi) + document.c(pi + 1)) * zoom);
                        if (pw + gap < drawWidth)
                            cw = drawWidth;
                        else
                            cw = pw + gap;
                        pr.firstPage = pi;
                        pr.secondPage = pi + 1;
                        pr.start = cx;
                        pr.end = cx + cw;
                        if (centerPages) {
                            pages[pi].setLayout((cw - pw) / 2 + cx, gap / 2, zoom, is_preloads);
                            pages[pi + 1].setLayout(pages[pi].getViewX() + pages[pi].getWidth(), gap / 2, zoom, is_preloads);
                        } else {
                            pages[pi].setLayout((cw - pw) / 2 + cx, (int) ((contentHeight - document.b(pi) * zoom)) / 2, zoom, is_preloads);
                            pages[pi + 1].setLayout(pages[pi].getViewX() + pages[pi].getWidth(),
                                    (int) ((contentHeight - document.b(pi + 1) * zoom)) / 2, zoom, is_preloads);
                        }
                        pi += 2;
                    } else {
                        cw = (int) (document.c(pi) * zoom);
                        if (cw + gap < drawWidth)
                            cw = drawWidth;
                        else
                            cw += gap;
                        pr.firstPage = pi;
                        pr.secondPage = -1;
                        pr.start = cx;
                        pr.end = cx + cw;
                        if (centerPages)
                            pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, gap / 2, zoom, is_preloads);
                        else
                            pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, (int) ((contentHeight - document.b(pi) * zoom)) / 2, zoom, is_preloads);
                        pi++;
                    }
                } else if (altPairFlags != null && pj < altPairFlags.length && altPairFlags[pj] && pi < cnt - 1) {
                    final int pw = (int) ((document.c(pi) + document.c(pi + 1)) * zoom);
                    if (pw + gap < drawWidth)
                        cw = drawWidth;
                    else
                        cw = pw + gap;
                    pr.firstPage = pi;
                    pr.secondPage = pi + 1;
                    pr.start = cx;
                    pr.end = cx + cw;
                    if (centerPages) {
                        pages[pi].setLayout((cw - pw) / 2 + cx, gap / 2, zoom, is_preloads);
                        pages[pi + 1].setLayout(pages[pi].getViewX() + pages[pi].getWidth(), gap / 2, zoom, is_preloads);
                    } else {
                        pages[pi].setLayout((cw - pw) / 2 + cx, (int) ((contentHeight - document.b(pi) * zoom)) / 2, zoom, is_preloads);
                        pages[pi + 1].setLayout(pages[pi].getViewX() + pages[pi].getWidth(),
                                (int) ((contentHeight - document.b(pi + 1) * zoom)) / 2, zoom, is_preloads);
                    }
                    pi += 2;
                } else {
                    cw = (int) (document.c(pi) * zoom);
                    if (cw + gap < drawWidth)
                        cw = drawWidth;
                    else
                        cw += gap;
                    pr.firstPage = pi;
                    pr.secondPage = -1;
                    pr.start = cx;
                    pr.end = cx + cw;
                    if (centerPages)
                        pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, gap / 2, zoom, is_preloads);
                    else
                        pages[pi].setLayout((cw - (int) (document.c(pi) * zoom)) / 2 + cx, (int) ((contentHeight - document.b(pi) * zoom)) / 2, zoom, is_preloads);
                    pi++;
                }
                cx += cw;
                ranges[pj] = pr;
            }
            contentWidth = cx;
        }
        // Mirrors each range about contentWidth: in 3000-wide content, [0, 1080] becomes [1920,
        // 3000]. Pair members are swapped so firstPage stays the page whose tile lies on the left.
        if (reverseOrder) {
            for (int i = 0; i < np; i++) {
                final PageRange pr = ranges[i];
                final int tstart = pr.start;
                pr.start = contentWidth - pr.end;
                pr.end = contentWidth - tstart;
                final int ts = pr.secondPage;
                if (ts >= 0) {
                    pr.secondPage = pr.firstPage;
                    pr.firstPage = ts;
                }
            }
            for (int i = 0; i < cnt; i++) {
                final PageTiles pt = pages[i];
                // A tile's new x is contentWidth minus its old right edge.
                pt.setViewX(contentWidth - (pt.getViewX() + pt.getWidth()));
            }
            // On the first reverse layout only, the final x moves to the right end, where the
            // first spread now lies; later relayouts keep the current position.
            if (!finalPositionSet) {
                scroller.setFinalX(contentWidth - viewWidth);
                finalPositionSet = true;
            }
        }
    }

    /**
     * Snaps after a drag so a spread edge lines up with the view. It takes the spread under the
     * scroll x, does nothing if the view's right edge is still inside it, and otherwise scrolls on
     * to the spread end when at most half a view of the spread remains and a later spread exists,
     * or else back so the spread end meets the right edge.
     */
    @Override
    public void snapToPage() {
        // Animate the view to the perfect view of the page.
        int cx = scrollX();
        int cy = scrollY();

        // Ranges descend in x here, so the first range whose start is not right of cx is the one
        // under the view's left edge.
        if (reverseOrder) {
            for (int i = 0; i < ranges.length; i++) {
                final PageRange pr = ranges[i];
                if (cx < pr.start)
                    continue;
                scroller.abortAnimation();
                scroller.forceFinished(true);
                if (cx <= pr.end - viewWidth)
                    return;
                // With viewWidth 1080 and pr.end 2000: cx 1500 leaves 500 ≤ 540 and scrolls +500
                // to 2000, while cx 1200 leaves 800 and scrolls by -280 to 920.
                if (pr.end - cx <= viewWidth / 2 && i < ranges.length - 1)
                    scroller.startScroll(cx, cy, pr.end - cx, 0);
                else
                    scroller.startScroll(cx, cy, pr.end - cx - viewWidth, 0);
                return;
            }
        } else {
            for (int i = 0; i < ranges.length; i++) {
                final PageRange pr = ranges[i];
                if (cx >= pr.end)
                    continue;
                scroller.abortAnimation();
                scroller.forceFinished(true);
                // The view's right edge is still within this spread, so no snap is needed.
                if (cx <= pr.end - viewWidth)
                    return;
                if (pr.end - cx <= viewWidth / 2 && i < ranges.length - 1)
                    scroller.startScroll(cx, cy, pr.end - cx, 0);
                else
                    scroller.startScroll(cx, cy, pr.end - cx - viewWidth, 0);
                return;
            }
        }
    }
}
