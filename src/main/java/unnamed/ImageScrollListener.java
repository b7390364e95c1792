/*
 * Turns list scroll states into pause and resume calls on an ItemController, then forwards every
 * event to an optional delegate listener.
 */
package unnamed;

import android.widget.AbsListView;

/**
 * Holds image loading while a list or grid is dragged or flung, and passes the events on.
 */
public class ImageScrollListener implements AbsListView.OnScrollListener {

    private final ItemController controller;
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private final AbsListView.OnScrollListener delegate;

    public ImageScrollListener(ItemController controller, boolean pauseOnScroll, boolean pauseOnFling,
                               AbsListView.OnScrollListener delegate) {
        this.controller = controller;
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // Idle always resumes, whichever state caused the pause.
                controller.resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // With pauseOnScroll false and pauseOnFling true, a fling followed by a drag stays
                // paused until the list is idle.
                if (pauseOnScroll) controller.pause();
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) controller.pause();
                break;
        }
        // The delegate runs after the controller, and a null delegate is allowed.
        if (delegate != null) delegate.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
