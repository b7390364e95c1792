// Stand-in for the Radaee PDF viewer's listener (com.radaee.view, missing from the tree): the callbacks a page
// view (PdfViewBase) makes to its host. Its obfuscated twin i.d extends it, so both names are one type; the
// members keep the short names the host (PdfView) implements. Points are view pixels.
package com.radaee.view;

import android.graphics.Canvas;

public interface ViewListener
{
    /** Scrolling ended (the finger is up and the view came to rest). */
    void a();

    /** Scrolling started. */
    void b();

    /** Not sent by the plain viewer. */
    void c();

    /** All visible pages are drawn; lastDone is true when nothing is left to render. */
    void a(boolean lastDone);

    /** The view needs drawing again; finalDone is true when no scroll is under way. */
    void b(boolean finalDone);

    /** The page at the centre of the view changed to pageNo. */
    void a(int pageNo);

    /** A tap (sent on every tap, also the first of a double tap). */
    boolean a(float x, float y);

    /** A double tap. */
    boolean b(float x, float y);

    /** A long press. */
    void c(float x, float y);

    /** Not sent by the plain viewer. */
    void d(float x, float y);

    /** A page was drawn onto the canvas; page tells where it sits. */
    void a(Canvas canvas, f page);

    /** Not sent by the plain viewer. */
    void a(Canvas canvas, int[] xx, int[] yy);
}
