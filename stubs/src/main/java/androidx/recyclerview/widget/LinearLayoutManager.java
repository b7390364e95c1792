// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView): places the items one
// below the other, each as wide as the list.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    private static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
    }

    public int getOrientation() {
        return VERTICAL;
    }

    @Override
    protected int layoutItems(RecyclerView parent, int width) {
        int top = 0;
        for (int position = 0; position < getItemCount(parent); position++) {
            View child = getItemView(parent, position);
            measureItem(parent, child, width);
            placeItem(child, 0, top);
            top += getItemHeight(child);
        }
        return top;
    }
}
