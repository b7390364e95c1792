/*
 * A view pager whose swiping can be switched off with setPagingEnabled; otherwise touches go to
 * ViewPager, and its IllegalArgumentException counts as an unhandled event.
 */
package de.welralia.lookup.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PhotoViewPager extends ViewPager {
    /**
     * Paging starts enabled.
     */
    private boolean pagingEnabled = true;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // When disabled, super is not called, so the pager neither intercepts nor tracks the
            // gesture.
            return pagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            return pagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
