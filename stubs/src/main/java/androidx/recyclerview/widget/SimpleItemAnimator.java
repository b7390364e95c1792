// Stand-in for androidx.recyclerview.widget.SimpleItemAnimator (AndroidX RecyclerView): items change without
// animation here.
package androidx.recyclerview.widget;

public abstract class SimpleItemAnimator extends RecyclerView.ItemAnimator {
    public void setSupportsChangeAnimations(boolean supportsChangeAnimations) {
        // Changes are never animated, so there is nothing to switch off.
    }
}
