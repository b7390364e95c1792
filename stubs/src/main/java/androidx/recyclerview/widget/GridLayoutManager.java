// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView): places the items in rows
// of spanCount equal columns; an item takes as many columns as its SpanSizeLookup says.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class GridLayoutManager extends LinearLayoutManager {
    private final int spanCount;
    private SpanSizeLookup spanSizeLookup;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        this.spanCount = spanCount;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    @Override
    protected int layoutItems(RecyclerView parent, int width) {
        int top = 0;
        int column = 0;
        int rowHeight = 0;
        for (int position = 0; position < getItemCount(parent); position++) {
            int span = spanSizeLookup == null ? 1 : spanSizeLookup.getSpanSize(position);
            // Span sizes outside 1..spanCount are clamped here; AndroidX throws when an item asks
            // for more spans than spanCount.
            span = Math.max(1, Math.min(spanCount, span));
            if (column + span > spanCount) {
                top += rowHeight;
                column = 0;
                rowHeight = 0;
            }
            int left = width * column / spanCount;
            int right = width * (column + span) / spanCount;
            View child = getItemView(parent, position);
            measureItem(parent, child, right - left);
            placeItem(child, left, top);
            rowHeight = Math.max(rowHeight, getItemHeight(child));
            column += span;
        }
        return top + rowHeight;
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
