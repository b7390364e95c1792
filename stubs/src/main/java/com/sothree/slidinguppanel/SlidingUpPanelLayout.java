// Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout (AndroidSlidingUpPanel): two children, the main
// content and a panel at the bottom. Collapsed, the panel shows only its top strip (panel height) below the
// content; expanded, it shows whole over the content. A tap on the strip toggles the panel, a vertical swipe
// there opens or closes it. Slide listeners hear the new offset and the state change.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a main view above a bottom panel that shows either its top strip or its full height,
 * and a tap or swipe on the strip switches between the two at once; in the library the panel
 * follows the finger and animates.
 */
public class SlidingUpPanelLayout extends ViewGroup {
    private static final int PANEL_HEIGHT_DP = 68;

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.COLLAPSED;
    private final int panelHeight;
    private final int touchSlop;
    private boolean tracking;
    private boolean moved;
    private float downY;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        // The attributes are ignored here, so the strip is always 68 dp, whereas the library reads
        // its panel height and other settings from them.
        super(context, attrs);
        panelHeight = Math.round(PANEL_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        if (newState == null || newState == state) {
            return;
        }
        PanelState previous = state;
        state = newState;
        requestLayout();
        View panel = getPanel();
        float offset = newState == PanelState.EXPANDED ? 1f : 0f;
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            // Listeners hear only the end offset, 0 or 1, where the library reports each offset
            // along the slide and passes through DRAGGING.
            listener.onPanelSlide(panel, offset);
            listener.onPanelStateChanged(panel, previous, newState);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    private View getMain() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        View panel = getPanel();
        View main = getMain();
        if (main != null) {
            int mainHeight = panel == null ? height : Math.max(0, height - panelHeight);
            main.measure(widthSpec, MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
        }
        if (panel != null) {
            int lpHeight = panel.getLayoutParams().height;
            int heightSpec;
            if (lpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else if (lpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(Math.min(lpHeight, height), MeasureSpec.EXACTLY);
            }
            panel.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getMain();
        if (main != null) {
            main.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + main.getMeasuredWidth(),
                    getPaddingTop() + main.getMeasuredHeight());
        }
        View panel = getPanel();
        if (panel != null) {
            int bottom = getHeight() - getPaddingBottom();
            int shown = state == PanelState.EXPANDED
                    ? panel.getMeasuredHeight()
                    : Math.min(panelHeight, panel.getMeasuredHeight());
            int top = bottom - shown;
            panel.layout(getPaddingLeft(), top, getPaddingLeft() + panel.getMeasuredWidth(),
                    top + panel.getMeasuredHeight());
        }
    }

    private boolean inPanelStrip(float y) {
        View panel = getPanel();
        return panel != null && y >= panel.getTop() && y <= panel.getTop() + panelHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = inPanelStrip(event.getY());
                moved = false;
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = inPanelStrip(event.getY());
                moved = false;
                downY = event.getY();
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    tracking = false;
                    if (!moved) {
                        setPanelState(state == PanelState.EXPANDED ? PanelState.COLLAPSED : PanelState.EXPANDED);
                    } else {
                        setPanelState(event.getY() < downY ? PanelState.EXPANDED : PanelState.COLLAPSED);
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return tracking;
        }
    }

    /**
     * Only two states exist in this stub; the library also has ANCHORED, HIDDEN and DRAGGING.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }
}
