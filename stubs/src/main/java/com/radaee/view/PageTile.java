// Stand-in for the Radaee PDF viewer's page tile (com.radaee.view, missing from the tree): one rectangle of a
// page at a zoom, in page pixels (left, top, width, height), rendered into a BMP. Plain pages need no render
// pass, so a tile is always ready and paints its part of the white, bordered sheet when asked.
package com.radaee.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.radaee.pdf.BMP;
import com.radaee.pdf.Document;

public class PageTile
{
    private final Document document;
    private final int pageIndex;
    private final float zoom;
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public PageTile(Document doc, int page, float zoom, int left, int top, int width, int height)
    {
        this.document = doc;
        this.pageIndex = page;
        this.zoom = zoom;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /** Paints the tile into bmp with its top-left corner at (x, y), at its own size. */
    public void render(BMP bmp, int x, int y)
    {
        render(bmp, x, y, width, height);
    }

    /** Paints the tile into bmp, scaled to w x h, with its top-left corner at (x, y). */
    public void render(BMP bmp, int x, int y, int w, int h)
    {
        Bitmap bitmap = bmp.getBitmap();
        if (bitmap == null || width <= 0 || height <= 0 || w <= 0 || h <= 0)
            return;
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(x, y, x + w, y + h);
        canvas.translate(x, y);
        canvas.scale((float) w / width, (float) h / height);
        PlainPage.paint(canvas, -left, -top, document.c(pageIndex) * zoom, document.b(pageIndex) * zoom);
    }

    public boolean isRendered()
    {
        return true;
    }

    public boolean isReady()
    {
        return true;
    }

    /** Whether another page holds this tile too; tiles are never shared here. */
    public boolean isShared()
    {
        return false;
    }

    public void resetStatus()
    {
    }

    @Override
    public PageTile clone()
    {
        return new PageTile(document, pageIndex, zoom, left, top, width, height);
    }

    public int getLeft()
    {
        return left;
    }

    public int getTop()
    {
        return top;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }
}
