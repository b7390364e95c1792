/*
 * Runs a text search page by page through a document and paints a rectangle over each match on the
 * loaded page, one paint for the selected match and another for the rest. stepDirection moves
 * within the loaded page's matches and returns -1 when searchNext must load further pages;
 * searchNext walks pages in the chosen direction until one has a match, then signals. draw,
 * stepDirection and clear wait for that signal while stopped is false. currentPage and
 * searchResult are released whenever the walk leaves a page or the search is reset.
 */
package com.radaee.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;

public class SearchHighlighter
{
    private String			searchText		= null;
    private boolean			matchCase		= false;
    private boolean			wholeWord		= false;

    /**
     * matchIndex runs from -1 to matchCount; either end means the loaded page is used up in that
     * direction.
     */
    private int				pageIndex		= -1;
    private int				matchIndex		= -1;
    private int				matchCount		= 0;
    private Page			currentPage		= null;
    private Document		document		= null;
    private Page.b			searchResult	= null;

    private int				direction		= 0;
    /**
     * False while a page walk is pending or running; signaled and waiting form a one-shot handoff
     * from searchNext to a waiting caller.
     */
    private boolean			stopped			= true;
    private boolean			signaled		= false;
    private boolean			waiting			= false;
    private Paint			currentPaint	= new Paint();
    private Paint			otherPaint		= new Paint();

    /**
     * Merges the per-index boxes of one match into runs and draws each run. A box joins the run
     * when its r[1] and r[3] equal the run's and it overlaps within half its height: run
     * [10,100,20,112] and box [21,100,30,112] give gap 6, 26 > 21 and 4 < 30, so the run becomes
     * [10,100,30,112].
     */
    private void drawHighlight(Canvas canvas, PageTiles tiles, int row, Paint paint, int x, int y)
    {
        int index0 = searchResult.a(row);
        int index1 = searchText.length() + index0;
        // The end index drops by one when the text from index0 to index1 contains any character
        // hasLigature lists.
        if(hasLigature(currentPage.b(index0, index1))) index1--;

        float[] r       = new float[4];
        float[] rect    = new float[4];
        float[] rect1   = new float[4];
        currentPage.a(index0, r);//1st
        rect[0] = r[0];
        rect[1] = r[1];
        rect[2] = r[2];
        rect[3] = r[3];
        for(int i = index0 + 1; i < index1; i++)
        {
            currentPage.a(i, r);
            float gap = (r[3] - r[1]) / 2;
            if(rect[1] == r[1] && rect[3] == r[3] && rect[2] + gap > r[0] && rect[0] - gap < r[2])//continue(no gap)
            {
                if(rect[0] > r[0]) rect[0] = r[0];
                if(rect[2] < r[2]) rect[2] = r[2];
            }
            else//a gap
            {
                // Page coordinates become view coordinates offset by x and y; rect[3] gives the
                // top edge because pageToViewY flips y.
                rect1[0] = tiles.pageToView(rect[0]) - x;
                rect1[1] = tiles.pageToViewY(rect[3]) - y;
                rect1[2] = tiles.pageToView(rect[2]) - x;
                rect1[3] = tiles.pageToViewY(rect[1]) - y;
                canvas.drawRect(rect1[0], rect1[1], rect1[2], rect1[3], paint);
                rect[0] = r[0];
                rect[1] = r[1];
                rect[2] = r[2];
                rect[3] = r[3];
            }
        }
        // The last run is drawn after the loop, so a single-box match still gets a rectangle.
        rect1[0] = tiles.pageToView(rect[0]) - x;
        rect1[1] = tiles.pageToViewY(rect[3]) - y;
        rect1[2] = tiles.pageToView(rect[2]) - x;
        rect1[3] = tiles.pageToViewY(rect[1]) - y;
        canvas.drawRect(rect1[0], rect1[1], rect1[2], rect1[3], paint);
    }
    private boolean hasLigature(String s)
    {
        return s.contains("\ufef7") || s.contains("\ufef8") || s.contains("\ufefc") || s.contains("\ufefb")
                || s.contains("\ufef9") || s.contains("\ufefa") || s.contains("\ufef5") || s.contains("\ufef6");
    }

    protected SearchHighlighter()
    {
        {
            // The int is split into bytes from highest to lowest as alpha, red, green and blue:
            // 0x80FF0000 gives 128, 255, 0, 0.
            int color = Global.j;
            currentPaint.setARGB((int) (color >> 24) & 0xFF, (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
            currentPaint.setStyle(Paint.Style.FILL);
        }
        {
            int color = Global.k;
            otherPaint.setARGB((int) (color >> 24) & 0xFF, (color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF);
            otherPaint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Wakes a caller already in awaitSignal, or else latches signaled so the next awaitSignal
     * returns at once and a signal sent before the wait is not lost.
     */
    private synchronized void signal()
    {
        if(waiting)
            notify();
        else
            signaled = true;
    }

    private synchronized void reset()
    {
        signaled = false;
        waiting = false;
    }

    /**
     * Consumes a latched signal if present, otherwise blocks until signal notifies; an exception
     * ends the wait silently.
     */
    private synchronized void awaitSignal()
    {
        try
        {
            if(signaled)
                signaled = false;
            else
            {
                waiting = true;
                wait();
                waiting = false;
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Returns 1 when the walk stops at a page with a match in range, 0 when pages run out or
     * stopped was set. Each page without a usable match has its result and page released before
     * the index moves on, and signal runs on every path so a waiter wakes.
     */
    protected int searchNext()
    {
        int num = document.e();
        boolean found = true;
        if(direction < 0)
        {
            // Backward, a freshly loaded page starts at its last match, and a start index past the
            // end is clamped to the last page.
            while((currentPage == null || matchIndex < 0) && pageIndex >= 0 && !stopped)
            {
                if(currentPage == null)
                {
                    if(pageIndex >= num) pageIndex = num - 1;
                    currentPage = document.a(pageIndex);
                    currentPage.c();
                    searchResult = currentPage.a(searchText, matchCase, wholeWord);
                    matchCount = searchResult == null ? 0 : searchResult.b();
                    matchIndex = matchCount - 1;
                }
                if(matchIndex < 0)
                {
                    if(searchResult != null)
                    {
                        searchResult.a();
                        searchResult = null;
                    }
                    currentPage.a();
                    currentPage = null;
                    matchCount = 0;
                    pageIndex--;
                }
            }
            if(stopped || pageIndex < 0)
            {
                if(searchResult != null)
                {
                    searchResult.a();
                    searchResult = null;
                }
                if(currentPage != null)
                {
                    currentPage.a();
                    currentPage = null;
                }
                found = false;
            }
        }
        else
        {
            // Forward, a loaded page starts at match 0 and a negative index is clamped to 0.
            while((currentPage == null || matchIndex >= matchCount) && pageIndex < num && !stopped)
            {
                if(currentPage == null)
                {
                    if(pageIndex < 0) pageIndex = 0;
                    currentPage = document.a(pageIndex);
                    currentPage.c();
                    searchResult = currentPage.a(searchText, matchCase, wholeWord);
                    matchCount = searchResult == null ? 0 : searchResult.b();
                    matchIndex = 0;
                }
                if(matchIndex >= matchCount)
                {
                    if(searchResult != null)
                    {
                        searchResult.a();
                        searchResult = null;
                    }
                    currentPage.a();
                    currentPage = null;
                    matchCount = 0;
                    pageIndex++;
                }
            }
            if(stopped || pageIndex >= num)
            {
                if(searchResult != null)
                {
                    searchResult.a();
                    searchResult = null;
                }
                if(currentPage != null)
                {
                    currentPage.a();
                    currentPage = null;
                }
                found = false;
            }
        }
        signal();
        return found?1:0;
    }

    /**
     * Returns 0 with no search or at the end, 1 when the selection moved within the loaded page,
     * -1 when searchNext must run. With matchCount 3 and matchIndex 2, a forward step makes it 3;
     * if a later page exists it returns -1, and searchNext releases this page and moves on.
     */
    protected int stepDirection(int step)
    {
        if(searchText == null) return 0;
        // A walk still pending or running is awaited first so the fields read below are settled.
        if(!stopped) awaitSignal();
        direction = step;
        reset();
        if(currentPage == null)
        {
            stopped = false;
            return -1;
        }
        else
        {
            stopped = true;
            if(step < 0)
            {
                if(matchIndex >= 0) matchIndex--;
                if(matchIndex >= 0) return 1;
                else if(pageIndex > 0)
                {
                    stopped = false;
                    return -1;
                }
                return 0;
            }
            if(matchIndex < matchCount) matchIndex++;
            if(matchIndex < matchCount) return 1;
            if(pageIndex < document.e() - 1)
            {
                stopped = false;
                return -1;
            }
            return 0;
        }
    }

    /**
     * Waits for any running walk, then draws every match on the loaded page; nothing is drawn when
     * matchIndex lies outside 0 to matchCount - 1.
     */
    protected void draw(Canvas canvas, PageTiles tiles, int x, int y)
    {
        if(!stopped)
        {
            awaitSignal();
            stopped = true;
        }
        if(searchText == null) return;
        if(searchResult == null || matchIndex < 0 || matchIndex >= matchCount) return;
        for(int i = 0; i < matchCount; i++) drawHighlight(canvas, tiles, i, i == matchIndex ? currentPaint : otherPaint, x, y);
    }

    /**
     * Starts a new search at page index without searching: the old page and result are released
     * and matchIndex is -1, so the next stepDirection finds no page loaded and returns -1.
     */
    protected void setSearch(Document doc, int index, String text, boolean match_case, boolean whole_word)
    {
        searchText = text;
        matchCase = match_case;
        wholeWord = whole_word;
        document = doc;
        pageIndex = index;
        if(currentPage != null)
        {
            if(searchResult != null)
            {
                searchResult.a();
                searchResult = null;
            }
            currentPage.a();
            currentPage = null;
        }
        matchIndex = -1;
        matchCount = 0;
    }

    protected void clear()
    {
        // stopped is set before waiting so a running searchNext leaves its loop and signals.
        if(!stopped)
        {
            stopped = true;
            awaitSignal();
        }
        searchText = null;
        if(currentPage != null)
        {
            if(searchResult != null)
            {
                searchResult.a();
                searchResult = null;
            }
            currentPage.a();
            currentPage = null;
        }
    }

    protected int getPageIndex()
    {
        return pageIndex;
    }

    /**
     * Returns the four floats currentPage.a fills for the index searchResult.a gives for the
     * selected match, the same start index drawHighlight uses; null with no result or a negative
     * index.
     */
    protected float[] getMatchRect()
    {
        if(searchResult != null)
        {
            int index0 = searchResult.a(matchIndex);
            if(index0 < 0) return null;
            float[] tmp = new float[4];
            currentPage.a(index0, tmp);
            return tmp;
        }
        return null;
    }
}
