// Stand-in for the Radaee PDF viewer's page view under its obfuscated name (com.radaee.view.i, missing from the
// tree): the members PdfView calls. PdfViewBase (the project's name for the same class) extends it and carries
// the real-named members these delegate to: a(Canvas) = draw, a(Document,int,int,d) = open with page gap and
// background colour, a(int) = getPage, a(float,float,float) = zoomTo, b() = close, b(MotionEvent) = onTouch,
// c() = computeScroll, d(int,int) = resize, f()/g()/h() = minimum/maximum/current zoom,
// k()/l() = scrollX/scrollY. Nested d is the listener (twin of ViewListener).
package com.radaee.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.radaee.pdf.Document;

public abstract class i
{
    public abstract void a(Canvas canvas);

    public abstract void a(Document doc, int pageGap, int bgColor, d listener);

    public abstract f a(int pageIndex);

    public abstract void a(float zoom, float x, float y);

    public abstract void b();

    public abstract boolean b(MotionEvent event);

    public abstract void c();

    public abstract void d(int w, int h);

    public abstract float f();

    public abstract float g();

    public abstract float h();

    public abstract int k();

    public abstract int l();

    /** The listener under its obfuscated name; its members are ViewListener's. */
    public interface d extends ViewListener
    {
    }
}
