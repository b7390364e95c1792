// Stand-in for com.radaee.pdf.Page (Radaee PDF, commercial native library): one page of a Document with its
// text objects and text search. Short names: a() = Close, c() = ObjsStart, a(int,float[]) = ObjsGetCharRect,
// b(int,int) = ObjsGetString, a(String,boolean,boolean) = FindOpen; nested b = Finder.
// The plain reader does not read page contents: a page holds no text objects, so a search finds nothing and
// FindOpen answers null, as for any page without a match.
package com.radaee.pdf;

import java.util.Arrays;

public class Page
{
    Page()
    {
    }

    /** Close. */
    public void a()
    {
    }

    /** ObjsStart: loads the page's text objects (there are none). */
    public void c()
    {
    }

    /** ObjsGetCharRect: the box {left, bottom, right, top} of a char; all 0, as there are no chars. */
    public void a(int index, float[] rect)
    {
        Arrays.fill(rect, 0, Math.min(4, rect.length), 0f);
    }

    /** ObjsGetString: the text between two char indexes; empty, as there are no chars. */
    public String b(int from, int to)
    {
        return "";
    }

    /** FindOpen: the matches of str on this page, or null when there is none (always, here). */
    public b a(String str, boolean matchCase, boolean wholeWord)
    {
        return null;
    }

    /** Finder: the matches of one search on a page. a(int) = GetFirstChar, b() = GetCount, a() = Close. */
    public static class b
    {
        private b()
        {
        }

        /** GetFirstChar: index of the first char of a match; -1, as there are no matches. */
        public int a(int index)
        {
            return -1;
        }

        /** GetCount. */
        public int b()
        {
            return 0;
        }

        /** Close. */
        public void a()
        {
        }
    }
}
