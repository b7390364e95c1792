// Stand-in for the Radaee PDF viewer's laid-out page under its obfuscated name (com.radaee.view.f, missing from
// the tree): where one page sits in the view. a(scrollX) / b(scrollY) = left / top on screen, f() / d() =
// rendered width / height in pixels.
package com.radaee.view;

public class f
{
    private final PageTiles page;

    f(PageTiles page)
    {
        this.page = page;
    }

    public float a(int scrollX)
    {
        return page.getViewX() - scrollX;
    }

    public float b(int scrollY)
    {
        return page.getViewY() - scrollY;
    }

    public int d()
    {
        return page.getHeight();
    }

    public int f()
    {
        return page.getWidth();
    }
}
