// Stand-in for com.google.android.flexbox.FlexboxLayoutManager (Google Flexbox for Android): places the items
// of a RecyclerView in wrapping lines, each item at its own measured size, with the line's free space shared
// out as the justify-content value says (start, end, center, space between, space around, space evenly).
// Row directions lay lines out left to right (reversed for ROW_REVERSE); column directions stack the items.
package com.google.android.flexbox;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private static final int ROW = 0;
    private static final int ROW_REVERSE = 1;
    private static final int FLEX_START = 0;
    private static final int FLEX_END = 1;
    private static final int CENTER = 2;
    private static final int SPACE_BETWEEN = 3;
    private static final int SPACE_AROUND = 4;
    private static final int SPACE_EVENLY = 5;

    private int flexDirection = ROW;
    private int justifyContent = FLEX_START;

    public FlexboxLayoutManager(Context context) {
    }

    public void setFlexDirection(int flexDirection) {
        this.flexDirection = flexDirection;
        requestLayout();
    }

    public void setJustifyContent(int justifyContent) {
        this.justifyContent = justifyContent;
        requestLayout();
    }

    @Override
    protected int layoutItems(RecyclerView parent, int width) {
        boolean row = flexDirection == ROW || flexDirection == ROW_REVERSE;
        int top = 0;
        List<View> line = new ArrayList<>();
        int lineWidth = 0;
        for (int position = 0; position < getItemCount(parent); position++) {
            View child = getItemView(parent, position);
            measureItem(parent, child, width);
            int itemWidth = getItemWidth(child);
            if (!line.isEmpty() && (!row || lineWidth + itemWidth > width)) {
                top += placeLine(line, lineWidth, width, top);
                line.clear();
                lineWidth = 0;
            }
            line.add(child);
            lineWidth += itemWidth;
        }
        if (!line.isEmpty()) {
            top += placeLine(line, lineWidth, width, top);
        }
        return top;
    }

    /** Places one line of items at top; returns its height. */
    private int placeLine(List<View> line, int lineWidth, int width, int top) {
        int count = line.size();
        int free = Math.max(0, width - lineWidth);
        float start = 0;
        float gap = 0;
        // A column line holds one item, so this spreads it across the width; Flexbox applies
        // justify-content along the column instead.
        switch (justifyContent) {
            case FLEX_END:
                start = free;
                break;
            case CENTER:
                start = free / 2f;
                break;
            case SPACE_BETWEEN:
                gap = count > 1 ? free / (float) (count - 1) : 0;
                break;
            case SPACE_AROUND:
                gap = free / (float) count;
                start = gap / 2;
                break;
            case SPACE_EVENLY:
                gap = free / (float) (count + 1);
                start = gap;
                break;
            default:
                break;
        }
        int height = 0;
        float x = start;
        for (View child : line) {
            int itemWidth = getItemWidth(child);
            int left = Math.round(x);
            if (flexDirection == ROW_REVERSE) {
                left = width - left - itemWidth;
            }
            placeItem(child, left, top);
            height = Math.max(height, getItemHeight(child));
            x += itemWidth + gap;
        }
        return height;
    }
}
