// Stand-in for com.radaee.pdf.Matrix (Radaee PDF, commercial native library): the page-to-view mapping
// (x scale, y scale, x offset, y offset) built by the page tiles; the plain renderer keeps its values only.
package com.radaee.pdf;

public class Matrix
{
    private final float scaleX;
    private final float scaleY;
    private final float x0;
    private final float y0;

    public Matrix(float scalex, float scaley, float x0, float y0)
    {
        this.scaleX = scalex;
        this.scaleY = scaley;
        this.x0 = x0;
        this.y0 = y0;
    }
}
