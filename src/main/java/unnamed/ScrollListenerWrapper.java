/*
 * RecyclerView scroll listener that pauses an ItemController while the list is dragged or
 * settling, each only if its flag is set, and resumes it when scrolling stops. Every event is then
 * passed to an optional delegate listener, so this wrapper can stand in for an existing one.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollListenerWrapper extends RecyclerView.OnScrollListener {

    private ItemController controller;

    private final boolean pauseOnSettle;
    private final boolean pauseOnDrag;

    private final RecyclerView.OnScrollListener delegate;

    public ScrollListenerWrapper(ItemController controller, boolean pauseOnSettle,
                                 boolean pauseOnDrag, RecyclerView.OnScrollListener delegate) {

        this.controller = controller;
        this.pauseOnSettle = pauseOnSettle;
        this.pauseOnDrag = pauseOnDrag;

        this.delegate = delegate;

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                // Resume is called on each change to idle, whether or not a pause came before.
                controller.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnDrag) controller.pause();
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnSettle) controller.pause();
                break;
        }
        // The delegate sees the event after the controller is updated; a null delegate is allowed.
        if (delegate != null) delegate.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (delegate != null) delegate.onScrolled(recyclerView, dx, dy);
    }

}
