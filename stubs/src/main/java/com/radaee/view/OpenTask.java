// Stand-in for the Radaee PDF viewer's "open document" job (com.radaee.view, missing from the tree), run on
// RenderThread's worker looper.
package com.radaee.view;

public interface OpenTask
{
    /** Opens the document; the result code goes back to the result handler. */
    int open();
}
