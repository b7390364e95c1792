// Stand-in for the Radaee PDF viewer's render job (com.radaee.view, missing from the tree): the work
// RenderThread runs on its worker looper.
package com.radaee.view;

public interface RenderTask
{
    /** Renders (loads) the job's content on the worker thread. */
    void load();

    /** Saves the job's content on the worker thread. */
    void save();

    /** Hands a finished result over, on the worker thread. */
    void applyResult();
}
