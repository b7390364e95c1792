/*
 * A view pager for reader pages that stops paging while the current page reports an interaction,
 * and otherwise defers to ViewPager, swallowing its IllegalArgumentException.
 */
package de.welralia.lookup.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import de.welralia.lookup.ui.fragment.PDFFragment;

import unnamed.ReaderPagerAdapter;

public class PdfViewPager extends ViewPager {
    public PdfViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ReaderPagerAdapter requireAdapter() {
        // Throws NullPointerException when no adapter is set; the cast requires a
        // ReaderPagerAdapter.
        return Objects.requireNonNull((ReaderPagerAdapter) getAdapter());
    }

    /** A page is locked while the user works on it (selection, zoom animation, drawing). */
    private boolean isCurrentPageLocked() {
        PDFFragment page = requireAdapter().getPage(getCurrentItem());
        // A null page counts as unlocked.
        return page != null && page.isInteracting();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the page underneath.
        if (isCurrentPageLocked()) return false;

        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // The exception is logged and the event reported as not handled.
            e.printStackTrace();
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isCurrentPageLocked()) return false;

        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }
}
