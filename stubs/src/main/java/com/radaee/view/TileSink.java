// Stand-in for the Radaee PDF viewer's tile cache (com.radaee.view, missing from the tree): what PageTiles
// hands its tiles and thumbnail strips to, to be rendered, kept or released.
package com.radaee.view;

public interface TileSink
{
    /** Queues the tile for rendering unless it is already rendered or queued. */
    void startRender(PageTile tile);

    /** The tile is no longer visible; its render may be dropped. */
    void release(PageTile tile);

    /** The thumbnail strip at index is visible and should be kept. */
    void keep(PageThumbnail thumbnail, int index);

    /** The thumbnail strip at index is no longer needed. */
    void release(PageThumbnail thumbnail, int index);
}
