// Stand-in for the Radaee PDF viewer's render queue entry (com.radaee.view, missing from the tree): one
// RenderTask with its state as RenderThread reads it (status 1 = queued, 2 = a result is waiting, anything
// else = idle). Nothing queues entries ahead in the plain viewer, so an entry is always idle.
package com.radaee.view;

public class RenderEntry
{
    final RenderTask task;

    public RenderEntry(RenderTask task)
    {
        this.task = task;
    }

    public int getStatus()
    {
        return 0;
    }

    /** Takes the waiting result; there is none while the entry is idle. */
    public RenderTask popResult()
    {
        return null;
    }
}
