// Stand-in for com.radaee.pdf.BMP (Radaee PDF, commercial native library): a render target over an Android
// Bitmap. a(Bitmap) = Create, b(Bitmap) = Free, a() = GetHeight, b() = GetWidth. Pages are painted straight
// into the wrapped bitmap, so nothing has to be copied back on Free.
package com.radaee.pdf;

import android.graphics.Bitmap;

public class BMP
{
    private Bitmap bitmap;

    public BMP()
    {
    }

    /** Create: wraps the bitmap as the render target. */
    public void a(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    /** Free: lets go of the bitmap. */
    public void b(Bitmap bitmap)
    {
        if (this.bitmap == bitmap)
            this.bitmap = null;
    }

    /** GetHeight. */
    public int a()
    {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /** GetWidth. */
    public int b()
    {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    /** The wrapped bitmap, for the viewer's tiles that paint into it; null when none. */
    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
