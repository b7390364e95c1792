/*
 * Drives the bookmark view's root layout with one ValueAnimator. It keeps a reference to the
 * running animator so that the next call can cancel it before starting its own.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.welralia.lookup.ui.view.BookmarkView;

/**
 * Slides the bookmark's content between its collapsed and expanded top margin and fades it
 * between the two opacities.
 */
public class ExpandCollapseAnimator {

    public enum Direction {
        EXPAND, COLLAPSE
    }

    private final BookmarkView view;
    private ValueAnimator running;

    public ExpandCollapseAnimator(BookmarkView view) {
        this.view = view;
    }

    /**
     * Starts from the current margin, so reversing mid-way continues from where the content is.
     */
    public void animate(Direction direction, long durationMs) {
        // Cancelling first keeps two animators from writing the margin at once; the new one starts
        // from whatever margin and alpha the cancelled one left.
        if (running != null) {
            running.cancel();
        }
        final FrameLayout content = view.getRootLayout();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        boolean expand = direction == Direction.EXPAND;
        int targetMargin = expand ? view.getMarginTopExpanded() : view.getMarginTopCollapsed();
        final float startAlpha = content.getAlpha();
        final float targetAlpha = expand ? view.getOpacityExpanded() : view.getOpacityCollapsed();
        // Only the margin is animated as a value; alpha follows the animated fraction, e.g. from
        // 0.2 to 1.0, fraction 0.5 gives 0.6.
        running = ValueAnimator.ofInt(params.topMargin, targetMargin);
        running.setDuration(durationMs);
        running.addUpdateListener(animation -> {
            // Re-reads and re-sets the params on each frame, because setLayoutParams is what makes
            // the layout apply the new margin.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            lp.topMargin = (Integer) animation.getAnimatedValue();
            content.setLayoutParams(lp);
            content.setAlpha(startAlpha + (targetAlpha - startAlpha) * animation.getAnimatedFraction());
        });
        running.start();
    }
}
