// Stand-in for the Radaee PDF viewer's vertical page view under its obfuscated name (com.radaee.view.l, missing
// from the tree): the project's VerticalPageView under the name PdfView uses.
package com.radaee.view;

import android.content.Context;

public class l extends VerticalPageView
{
    public l(Context context)
    {
        super(context);
    }

    /**
     * A display setting PdfView sets to 1 right after creating the view. The plain vertical layout has a
     * single arrangement, so the setting changes nothing.
     */
    public void c(int mode)
    {
    }
}
