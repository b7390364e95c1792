// Stand-in for the Radaee PDF viewer's page thumbnail (com.radaee.view, missing from the tree): the low-
// resolution picture of a whole page that covers areas whose tiles are not rendered, kept as strips. A plain
// page is one white, bordered sheet, so the thumbnail is a single strip, built from the start, and draws any
// part of the page straight onto the canvas.
package com.radaee.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.radaee.pdf.Document;

public class PageThumbnail
{
    private final Document document;
    private final int pageIndex;

    public PageThumbnail(Document doc, int pageIndex, int width, Bitmap.Config config)
    {
        this.document = doc;
        this.pageIndex = pageIndex;
    }

    public boolean isBuilt()
    {
        return true;
    }

    /** Number of strips. */
    public int count()
    {
        return 1;
    }

    /** The strip at a position along the page; there is only strip 0. */
    public int indexAt(float position, float stripSize)
    {
        return 0;
    }

    /**
     * Draws the part of the page between pdfLeft..pdfRight and pdfBottom..pdfTop (page points, y growing
     * upward) with its top-left corner at (x, y) on the canvas, zoom pixels per point.
     * @return true when drawn
     */
    public boolean draw(Canvas canvas, float pdfLeft, float pdfTop, float pdfRight, float pdfBottom, int x, int y, float zoom)
    {
        float pageWidth = document.c(pageIndex);
        float pageHeight = document.b(pageIndex);
        if (pageWidth <= 0 || pageHeight <= 0 || zoom <= 0)
            return false;
        canvas.save();
        canvas.clipRect(x, y, x + (pdfRight - pdfLeft) * zoom, y + (pdfTop - pdfBottom) * zoom);
        PlainPage.paint(canvas, x - pdfLeft * zoom, y - (pageHeight - pdfTop) * zoom, pageWidth * zoom, pageHeight * zoom);
        canvas.restore();
        return true;
    }
}
