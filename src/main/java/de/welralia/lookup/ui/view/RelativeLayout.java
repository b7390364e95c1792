/*
 * A relative layout that forwards each size change to an optional listener after the framework has
 * handled it.
 */
package de.welralia.lookup.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class RelativeLayout extends android.widget.RelativeLayout {
    private SizeChangedListener sizeChangedListener;

    public RelativeLayout(Context context) {
        super(context);
    }

    public RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Super runs first, so the listener is called after the base size handling.
        super.onSizeChanged(w, h, oldw, oldh);

        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged2(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        // Only one listener is held; setting another replaces it and null removes it.
        this.sizeChangedListener = listener;
    }

    public interface SizeChangedListener {
        void onSizeChanged2(int w, int h, int oldw, int oldh);
    }
}
