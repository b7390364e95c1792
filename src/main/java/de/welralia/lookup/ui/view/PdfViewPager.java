package de.welralia.lookup.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.util.Objects;

import unnamed.PdfPagesAdapter;

public class PdfViewPager extends ViewPager {
    public PdfViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PdfPagesAdapter requireAdapter() {
        return Objects.requireNonNull((PdfPagesAdapter) getAdapter());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A locked page stops the pager from paging. The adapter must be set, or requireNonNull
        // throws.
        if (requireAdapter().getPage(getCurrentItem()).isLocked()) return false;

        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (requireAdapter().getPage(getCurrentItem()).isLocked()) return false;

        try {
            return super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return false;
    }
}
