// Stand-in for the Radaee PDF viewer's spread (side-by-side) page view under its obfuscated name
// (com.radaee.view.j, missing from the tree): the project's SpreadView under the name PdfView uses.
// a(boolean[],boolean[],boolean,boolean) = setPairing.
package com.radaee.view;

import android.content.Context;

public class j extends SpreadView
{
    public j(Context context)
    {
        super(context);
    }

    public void a(boolean[] pages, boolean[] altpages, boolean reverseOrder, boolean centerPages)
    {
        setPairing(pages, altpages, reverseOrder, centerPages);
    }
}
