/*
 * Splits one page, scaled by zoom, into a grid of PageTile objects and drives their rendering,
 * release and drawing against a scrolling viewport. setLayout stores position and zoom and flags a
 * size change, and releaseTiles(sink, boolean) then rebuilds the grid. After that, renderTiles,
 * renderVisibleTiles and releaseVisibleTiles each call computeVisibleRange, hand the visible tiles
 * to the TileSink and release every tile outside the range. renderTiles returns a RenderState of
 * which visible tiles were painted, and drawTiles or fillTiles cover the rest using clip bounds
 * the last range computation left in fields. drawTo uses the thumbnail, then a downscaled bitmap
 * from buildBitmap, then a white fill.
 */
package com.radaee.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.radaee.pdf.BMP;
import com.radaee.pdf.Document;
import com.radaee.pdf.Matrix;

public class PageTiles
{
    /**
     * Snapshot of one renderTiles pass: bitmap size, the offset and grid indices of the first
     * visible tile, grid dimensions, and which visible tiles were painted; drawTiles and fillTiles
     * walk the same range from it.
     */
    protected class RenderState
    {
        private int		bitmapWidth;
        private int		bitmapHeight;
        private int		startX;
        private int		startY;
        private int		startRow;
        private int		startCol;
        private int		rowCount;
        private int		colCount;
        /**
         * drawn[row][col] turns true once that tile is painted in this pass, by a rendered tile or
         * by the thumbnail; tiles outside the visible range stay false.
         */
        private boolean	drawn[][];

        RenderState(int row_count, int col_count)
        {
            drawn = new boolean[row_count][col_count];
        }
    };

    /**
     * Written by computeVisibleRange; drawTiles and fillTiles read clipRight and clipBottom from
     * here, so they reflect the most recent range computation.
     */
    private int				clipLeft;
    private int				clipTop;
    private int				clipRight;
    private int				clipBottom;
    private int				firstRow;
    private int				firstCol;
    private float			zoom		= 1.0f;
    /**
     * Set by setLayout when the scaled page size changes and cleared by releaseTiles(sink,
     * boolean) when it rebuilds the grid.
     */
    private boolean			dirty		= false;
    /**
     * First index runs across the page width in tileWidth steps, second down the height in
     * tileHeight steps; null before the first rebuild and after releaseTiles(TileSink).
     */
    private PageTile		tiles[][];
    private int				pageIndex;
    private Document		document;
    /**
     * Downscaled whole-page copy filled by buildBitmap and stretched by drawTo; recycled by
     * recycleTiles and recycleBitmap.
     */
    private Bitmap			bitmap;
    private int				viewX;
    private int				viewY;
    private int				width;
    private int				height;
    private int				tileWidth;
    private int				tileHeight;
    private PageThumbnail thumbnail;

    protected PageTiles(Document doc, int page_index, int tile_width, int tile_height, Bitmap.Config cfg)
    {
        document = doc;
        pageIndex = page_index;
        tiles = null;
        bitmap = null;
        viewX = 0;
        viewY = 0;
        width = 0;
        height = 0;
        // tile sizes are rounded up to even values
        if((tile_width & 1) > 0)
            tile_width++;
        if((tile_height & 1) > 0)
            tile_height++;
        tileWidth = tile_width;
        tileHeight = tile_height;
        // Thumbnail width is two thirds of the even tile width: a requested width of 301 becomes
        // 302, then 201 by integer division.
        thumbnail = new PageThumbnail(doc, page_index, tile_width * 2 / 3, cfg);
    }

    /**
     * Finds the first visible tile on each axis and its offset in the clip. Tiles are skipped
     * while they lie wholly before zero: with clipLeft -700 and 256-wide tiles, two are skipped,
     * leaving firstRow 2 and clipLeft -188.
     */
    private final void computeVisibleRange(int scroll_x, int scroll_y, int clip_width, int clip_height, int row_count, int col_count)
    {
        clipLeft = viewX - scroll_x;
        clipTop = viewY - scroll_y;
        // The far bounds are the page's far edge plus one tile, capped to the clip size, and use
        // clipLeft and clipTop before the skip loops change them.
        clipRight = clipLeft + width + tileWidth;
        clipBottom = clipTop + height + tileHeight;
        if(clipRight > clip_width)
            clipRight = clip_width;
        if(clipBottom > clip_height)
            clipBottom = clip_height;
        for(firstRow = 0; firstRow < row_count && clipLeft <= -tiles[firstRow][0].getWidth(); firstRow++)
            clipLeft += tiles[firstRow][0].getWidth();
        for(firstCol = 0; firstCol < col_count && clipTop <= -tiles[0][firstCol].getHeight(); firstCol++)
            clipTop += tiles[0][firstCol].getHeight();
    }

    /**
     * Releases rows row_from to row_to - 1 of one column. A shared tile is first replaced in the
     * grid by its clone, so the grid keeps a tile of its own while the sink receives the original.
     */
    private final void addColumnTiles(TileSink sink, int row_from, int row_to, int col)
    {
        for(int r = row_from; r < row_to; r++)
        {
            PageTile tile = tiles[r][col];
            if(tile.isShared())
                tiles[r][col] = tile.clone();
            sink.release(tile);
        }
    }

    private final void addTileColumns(TileSink sink, int col_from, int col_to, int row_count)
    {
        for(int c = col_from; c < col_to; c++)
            addColumnTiles(sink, 0, row_count, c);
    }

    /**
     * Drops the grid after releasing every tile, so later calls see tiles == null and return early
     * until a rebuild.
     */
    private void releaseTiles(TileSink sink)
    {
        if(tiles == null)
            return;
        int row_count = tiles.length;
        int col_count = tiles[0].length;
        for(int col = 0; col < col_count; col++)
            for(int row = 0; row < row_count; row++)
                sink.release(tiles[row][col]);
        tiles = null;
    }

    /**
     * Counts round half up: a leftover wider than half a tile gets its own edge tile, otherwise
     * the last tile absorbs it. With tileWidth 256, width 900 gives 4 across with a last tile 132
     * wide, and width 1100 gives 4 across with a last tile 332 wide. Each axis gets at least one
     * tile.
     */
    private void createTiles()
    {
        int row_count = width / tileWidth;
        int col_count = height / tileHeight;
        int left_over_width = width % tileWidth;
        int left_over_height = height % tileHeight;
        if(left_over_width > (tileWidth >> 1))
            row_count++;
        if(left_over_height > (tileHeight >> 1))
            col_count++;
        if(row_count <= 0)
            row_count = 1;
        if(col_count <= 0)
            col_count = 1;
        tiles = new PageTile[row_count][col_count];
        int col;
        int top;
        int left;
        int row;
        // All columns but the last are tileHeight tall; in each, all tiles but the last are
        // tileWidth wide and the last reaches the right edge.
        for(top = 0, col = 0; col < col_count - 1; col++)
        {
            for(left = 0, row = 0; row < row_count - 1; row++)
            {
                tiles[row][col] = new PageTile(document, pageIndex, zoom, left, top, tileWidth, tileHeight);
                left += tileWidth;
            }
            tiles[row][col] = new PageTile(document, pageIndex, zoom, left, top, width - left, tileHeight);
            top += tileHeight;
        }
        // The last column reaches the bottom edge, so its tiles are height - top tall.
        for(left = 0, row = 0; row < row_count - 1; row++)
        {
            tiles[row][col] = new PageTile(document, pageIndex, zoom, left, top, tileWidth, height - top);
            left += tileWidth;
        }
        tiles[row][col] = new PageTile(document, pageIndex, zoom, left, top, width - left, height - top);
    }

    protected final float viewToPage(int point)
    {
        // Inverse of pageToView: view x 300 with viewX 100 and zoom 2 gives page x 100.
        return (point - viewX) / zoom;
    }

    protected final int getHeight()
    {
        return height;
    }

    public final int pageToView(float point)
    {
        return (int) (point * zoom) + viewX;
    }

    /**
     * Classifies a view-space y against this page's vertical span widened by extra on both sides:
     * -1 above it, 1 below, 0 overlapping.
     */
    protected int compareToViewport(int top, int extra)
    {
        if(top < viewY - extra)
            return -1;
        if(top > viewY + height + extra)
            return 1;
        return 0;
    }

    public final Matrix getPageMatrix(float width, float height_total)
    {
        // Scales x by 1/zoom and y by -1/zoom, so y runs the opposite way; the offsets combine the
        // arguments with viewX, viewY and this page's height, all divided by zoom.
        return new Matrix(1.0f / zoom, -1.0f / zoom, (width - viewX) / zoom, (viewY + height - height_total) / zoom);
    }

    /**
     * Renders the ready visible tiles into bmp; returns the state when some tiles are still missing, else null.
     */
    protected RenderState renderTiles(TileSink sink, BMP bmp, int scroll_x, int scroll_y)
    {
        if(tiles == null)
            return null;
        RenderState state = new RenderState(tiles.length, tiles[0].length);
        // The two values read from bmp are kept as bitmapWidth and bitmapHeight and bound the
        // visible range.
        state.bitmapWidth = bmp.b();
        state.bitmapHeight = bmp.a();
        state.rowCount = tiles.length;
        state.colCount = tiles[0].length;
        computeVisibleRange(scroll_x, scroll_y, state.bitmapWidth, state.bitmapHeight, state.rowCount, state.colCount);
        state.startRow = firstRow;
        state.startCol = firstCol;
        state.startX = clipLeft;
        state.startY = clipTop;
        int col = state.startCol;
        // Columns before the first visible one are released whole.
        addTileColumns(sink, 0, state.startCol, state.rowCount);
        boolean all_ready = true;
        // Each pass advances pos_y by the column's height and stops at clipBottom or the last
        // column, leaving col at the first column not visited.
        for(int pos_y = state.startY; pos_y < clipBottom && col < state.colCount; pos_y += tiles[0][col].getHeight(), col++)
        {
            // Tiles before the visible range in this column are released here, and those from row
            // onward after the inner loop.
            addColumnTiles(sink, 0, state.startRow, col);
            int row = state.startRow;
            PageTile tile;
            for(int pos_x = state.startX; pos_x < clipRight && row < state.rowCount; pos_x += tile.getWidth(), row++)
            {
                tile = tiles[row][col];
                // startRender runs for every visible tile, ready or not, so pending tiles get
                // queued while rendered ones are copied now.
                sink.startRender(tile);
                if(tile.isRendered())
                {
                    tile.render(bmp, pos_x, pos_y);
                    state.drawn[row][col] = true;
                }
                else
                    all_ready = false;
            }
            addColumnTiles(sink, row, state.rowCount, col);
        }
        addTileColumns(sink, col, state.colCount, state.rowCount);
        if(!all_ready)
            return state;
        return null;
    }

    /**
     * width and height become the values document.c and document.b return for this page times
     * zoom, truncated. Only a size change sets dirty, so moving the page keeps its grid.
     */
    protected void setLayout(int view_x, int view_y, float zoomf, boolean force)
    {
        viewX = view_x;
        viewY = view_y;
        zoom = zoomf;
        int page_width = (int) (document.c(pageIndex) * zoomf);
        int page_height = (int) (document.b(pageIndex) * zoomf);
        if(page_width <= tileWidth << 2)
        {
            int max_height = tileHeight << 2;
        }
        if(page_width != width || page_height != height)
        {
            dirty = true;
            width = page_width;
            height = page_height;
        }
    }

    /**
     * Returns at once when thumbnail is null or built. The size halves per shift until the area is
     * at most 1024 × 1024 pixels: 2000 × 1500 (3,000,000) becomes 1000 × 750 with shift 1. A
     * failed allocation halves again and raises shift; once shift exceeds 8 the method returns.
     */
    protected void buildBitmap(Bitmap.Config cfg)
    {
        if(thumbnail == null || thumbnail.isBuilt())
            return;
        int dst_width = this.width;
        int dst_height = this.height;
        long area = (long) dst_width * dst_height;
        int shift;
        for(shift = 0; area > 1024 * 1024; shift++)
        {
            area >>= 2;
            dst_width >>= 1;
            dst_height >>= 1;
        }
        while(bitmap == null)
        {
            try
            {
                bitmap = Bitmap.createBitmap(dst_width, dst_height, cfg);
            }
            catch(Exception | OutOfMemoryError ex)
            {
                dst_width >>= 1;
                dst_height >>= 1;
                shift++;
            }
            if(shift > 8)
                return;
        }
        if(tiles == null)
            return;
        // full is passed bitmap through a() before the tiles draw into it and through b()
        // afterwards.
        BMP full = new BMP();
        full.a(bitmap);
        int row_count = tiles.length;
        int col_count = tiles[0].length;
        int left;
        int top;
        int row;
        int col;
        // At shift 0 tiles render at full size; otherwise position and size shift right by shift,
        // so a tile at left 512 and width 256 lands at 128 with width 64 when shift is 2.
        if(shift == 0)
        {
            for(top = 0, col = 0; col < col_count; col++)
            {
                for(left = 0, row = 0; row < row_count; row++)
                {
                    tiles[row][col].render(full, left, top);
                    left += tiles[row][col].getWidth();
                }
                top += tiles[0][col].getHeight();
            }
        }
        else
        {
            for(top = 0, col = 0; col < col_count; col++)
            {
                for(left = 0, row = 0; row < row_count; row++)
                {
                    PageTile tile = tiles[row][col];
                    tile.render(full, left >> shift, top >> shift, tile.getWidth() >> shift, tile.getHeight() >> shift);
                    left += tiles[row][col].getWidth();
                }
                top += tiles[0][col].getHeight();
            }
        }
        full.b(bitmap);
    }

    /**
     * The thumbnail is tried first; when it reports failure the bitmap is stretched to width by
     * height at the same offset, or a white rectangle fills that area.
     */
    protected void drawTo(Canvas canvas, int view_x, int view_y)
    {
        if(!thumbnail.draw(canvas, 0, document.b(pageIndex), document.c(pageIndex), 0, viewX - view_x, viewY - view_y, zoom))
        {
            Rect dst_rect = new Rect();
            dst_rect.left = viewX - view_x;
            dst_rect.top = viewY - view_y;
            dst_rect.right = dst_rect.left + width;
            dst_rect.bottom = dst_rect.top + height;
            if(bitmap != null)
            {
                canvas.drawBitmap(bitmap, null, dst_rect, null);
            }
            else
            {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF);
                canvas.drawRect(dst_rect, paint);
            }
        }
    }

    /**
     * Renders into bmp each visible tile that state does not mark drawn. It relies on clipRight
     * and clipBottom still holding the values from the renderTiles call that produced state.
     */
    protected void fillTiles(BMP bmp, RenderState state)
    {
        if(tiles == null || state == null)
            return;
        int pos_y = state.startY;
        int row = state.startRow;
        int col = state.startCol;
        while(pos_y < clipBottom && col < state.colCount)
        {
            int pos_x = state.startX;
            row = state.startRow;
            while(pos_x < clipRight && row < state.rowCount)
            {
                PageTile tile = tiles[row][col];
                if(!state.drawn[row][col])
                    tile.render(bmp, pos_x, pos_y);
                pos_x += tile.getWidth();
                row++;
            }
            pos_y += tiles[0][col].getHeight();
            col++;
        }
    }

    protected void releaseThumbnails(TileSink sink)
    {
        int thumb_count = thumbnail.count();
        for(int i = 0; i < thumb_count; i++)
            sink.release(thumbnail, i);
    }

    /**
     * Releases thumbnail indices before the one indexAt gives for visible_top, and keeps that
     * index and all after it.
     */
    protected void releaseThumbnailsBefore(TileSink sink, float visible_top, float thumb_height)
    {
        int visible_index = thumbnail.indexAt(visible_top, thumb_height);
        int total_count = thumbnail.count();
        for(int i = 0; i < visible_index; i++)
            sink.release(thumbnail, i);
        for(; visible_index < total_count; visible_index++)
            sink.keep(thumbnail, visible_index);
    }

    /**
     * Keeps indexAt(top) through indexAt(bottom) inclusive and releases the rest; if the first
     * exceeds the last, nothing is kept and the third loop releases from first_index on.
     */
    protected void keepThumbnailsBetween(TileSink sink, float top_x, float top_y, float bottom_x, float bottom_y)
    {
        int first_index = thumbnail.indexAt(top_x, top_y);
        int last_index = thumbnail.indexAt(bottom_x, bottom_y);
        int total_count = thumbnail.count();
        int i;
        for(i = 0; i < first_index; i++)
            sink.release(thumbnail, i);
        for(; i <= last_index; i++)
            sink.keep(thumbnail, i);
        for(; i < total_count; i++)
            sink.release(thumbnail, i);
    }

    /**
     * Walks the visible range like renderTiles, but each visible tile is also released (shared
     * ones replaced by clones) and the tile then in the grid has its status reset.
     */
    protected void releaseVisibleTiles(TileSink sink, int scroll_x, int scroll_y, int clip_width, int clip_height)
    {
        if(tiles == null)
            return;
        int row_count = tiles.length;
        int col_count = tiles[0].length;
        computeVisibleRange(scroll_x, scroll_y, clip_width, clip_height, row_count, col_count);
        int row_from = firstRow;
        int col = firstCol;
        int left = clipLeft;
        int top = clipTop;
        addTileColumns(sink, 0, col, row_count);
        for(; top < clipBottom && col < col_count; top += tiles[0][col].getHeight(), col++)
        {
            addColumnTiles(sink, 0, row_from, col);
            int row = row_from;
            PageTile tile;
            for(int pos_x = left; pos_x < clipRight && row < row_count; pos_x += tile.getWidth(), row++)
            {
                PageTile old_tile = tiles[row][col];
                if(old_tile.isShared())
                    tiles[row][col] = old_tile.clone();
                sink.release(old_tile);
                tile = tiles[row][col];
                tile.resetStatus();
            }
            addColumnTiles(sink, row, row_count, col);
        }
        addTileColumns(sink, col, col_count, row_count);
    }

    /**
     * Undrawn visible tiles ask the thumbnail to paint the matching page area; returns true while
     * any visible tile stays undrawn.
     */
    protected boolean drawTiles(Canvas canvas, RenderState state)
    {
        if(tiles == null || state == null)
            return false;
        boolean tiles_not_ready = false;
        float inv_zoom = 1.0f / zoom;
        int col = state.startCol;
        int pos_y = state.startY;
        while(pos_y < clipBottom && col < state.colCount)
        {
            int row = state.startRow;
            int pos_x = state.startX;
            while(pos_x < clipRight && row < state.rowCount)
            {
                PageTile tile = tiles[row][col];
                if(!state.drawn[row][col])
                {
                    // Tile edges go to page units with y measured down from the value document.b
                    // returns: at zoom 2, a tile at top 256 and height 256 spans that value minus
                    // 128 to minus 256.
                    float pdf_left = tile.getLeft() * inv_zoom;
                    float pdf_top = document.b(pageIndex) - tile.getTop() * inv_zoom;
                    float pdf_right = (tile.getLeft() + tile.getWidth()) * inv_zoom;
                    float pdf_bottom = document.b(pageIndex) - (tile.getTop() + tile.getHeight()) * inv_zoom;
                    state.drawn[row][col] = thumbnail.draw(canvas, pdf_left, pdf_top, pdf_right, pdf_bottom, pos_x, pos_y, zoom);
                }
                if(!state.drawn[row][col])
                    tiles_not_ready = true;
                pos_x += tile.getWidth();
                row++;
            }
            pos_y += tiles[0][col].getHeight();
            col++;
        }
        return tiles_not_ready;
    }

    public final float viewToPageXY(float view_x, float view_y)
    {
        return (view_y + view_x - viewX) / zoom;
    }

    protected final float viewYToPage(int y)
    {
        // Flips y: view y viewY + height maps to page 0 and viewY maps to height / zoom.
        return (viewY + height - y) / zoom;
    }

    public final int getPageIndex()
    {
        return pageIndex;
    }

    public final int pageToViewY(float y)
    {
        // Inverse of viewYToPage: zoom 2, height 1600, viewY 100 and page y 50 give view y 1600.
        return height + viewY - (int) (y * zoom);
    }

    protected void markThumbnails(TileSink sink)
    {
        int thumb_count = thumbnail.count();
        for(int i = 0; i < thumb_count; i++)
            sink.keep(thumbnail, i);
    }

    /**
     * Keeps indices 0 through indexAt(visible_bottom) inclusive and releases the rest.
     */
    protected void addThumbnailsUpTo(TileSink sink, float visible_bottom, float thumb_height)
    {
        int visible_count = thumbnail.indexAt(visible_bottom, thumb_height);
        int total_count = thumbnail.count();
        int i;
        for(i = 0; i <= visible_count; i++)
            sink.keep(thumbnail, i);
        for(; i < total_count; i++)
            sink.release(thumbnail, i);
    }

    /**
     * Same walk as releaseVisibleTiles, but visible tiles only go to startRender; tiles outside
     * the range are released.
     */
    protected void renderVisibleTiles(TileSink sink, int scroll_x, int scroll_y, int clip_width, int clip_height)
    {
        if(tiles == null)
            return;
        int row_count = tiles.length;
        int col_count = tiles[0].length;
        computeVisibleRange(scroll_x, scroll_y, clip_width, clip_height, row_count, col_count);
        int row_from = firstRow;
        int col = firstCol;
        int left = clipLeft;
        int top = clipTop;
        addTileColumns(sink, 0, col, row_count);
        for(; top < clipBottom && col < col_count; top += tiles[0][col].getHeight(), col++)
        {
            addColumnTiles(sink, 0, row_from, col);
            int row = row_from;
            for(int pos_x = left; pos_x < clipRight && row < row_count; pos_x += tiles[row][col].getWidth(), row++)
                sink.startRender(tiles[row][col]);
            addColumnTiles(sink, row, row_count, col);
        }
        addTileColumns(sink, col, col_count, row_count);
    }

    public final float toViewLength(float len)
    {
        return len * zoom;
    }

    /**
     * Gives flipped page y for a cursor in the scrolled view: height 1600, viewY 100, scroll_y 0,
     * cursor_y 300 and zoom 2 give (1600 - 200) / 2 = 700.
     */
    public final float getPageY(float cursor_y, float scroll_y)
    {
        return (height - (scroll_y + cursor_y - viewY)) / zoom;
    }

    protected final int getWidth()
    {
        return width;
    }

    protected final void setViewX(int view_x)
    {
        viewX = view_x;
    }

    protected void release(TileSink sink)
    {
        releaseTiles(sink);
    }

    public final float pageToViewFlipped(float y)
    {
        return (document.b(pageIndex) - y) * zoom;
    }

    /**
     * Unlike releaseTiles(TileSink) the grid stays: shared tiles are replaced by clones, every
     * original goes to the sink, then the bitmap is recycled.
     */
    protected void recycleTiles(TileSink sink)
    {
        if(tiles == null)
            return;
        int row_count = tiles.length;
        int col_count = tiles[0].length;
        for(int col = 0; col < col_count; col++)
        {
            for(int row = 0; row < row_count; row++)
            {
                PageTile tile = tiles[row][col];
                if(tile.isShared())
                    tiles[row][col] = tile.clone();
                sink.release(tile);
            }
        }
        if(bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
    }

    protected final int getViewX()
    {
        return viewX;
    }

    protected final int getViewY()
    {
        return viewY;
    }

    public final float toPageLength(float len)
    {
        return len / zoom;
    }

    /**
     * Rebuilds only after setLayout flagged a size change, releasing the old grid first. With 256
     * × 256 tiles a 1000 × 1000 page stays one tile unless force_split is set, while a width of
     * 1100 exceeds 1024 and splits.
     */
    protected void releaseTiles(TileSink sink, boolean force_split)
    {
        if(dirty)
        {
            dirty = false;
            releaseTiles(sink);
            // large pages are split into tiles, small ones use a single tile
            if(width > (tileWidth << 2) || height > (tileHeight << 2) || force_split)
                createTiles();
            else
            {
                tiles = new PageTile[1][1];
                tiles[0][0] = new PageTile(document, pageIndex, zoom, 0, 0, width, height);
            }
        }
    }

    /**
     * False when no grid exists; otherwise true only if every tile reports isReady.
     */
    protected boolean allTilesReady()
    {
        if(tiles == null)
            return false;
        int row_count = tiles.length;
        int col_count = tiles[0].length;
        for(int col = 0; col < col_count; col++)
            for(int row = 0; row < row_count; row++)
                if(!tiles[row][col].isReady())
                    return false;
        return true;
    }

    protected void recycleBitmap()
    {
        if(bitmap != null)
            bitmap.recycle();
        bitmap = null;
    }
}
