// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView): a ViewGroup that creates,
// binds and lays out one view per adapter item (no recycling), scrolls by dragging and draws item decorations.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    /**
     * Nothing in this stub ever sets this state, since it has no fling or smooth scroll: when a
     * drag ends, the state goes straight back to idle, while AndroidX may settle through a fling
     * first.
     */
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final int NO_POSITION = -1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * No item animations run here, so every change shows at once; AndroidX uses a
     * DefaultItemAnimator by default, which animates insertions, removals, moves and changes.
     */
    private final ItemAnimator itemAnimator = new SimpleItemAnimator() {
    };
    private final State state = new State();
    private final Rect decorRect = new Rect();

    /** One holder per adapter position; null where an item was inserted and is not created yet. */
    final List<ViewHolder> holders = new ArrayList<>();
    /** True once the holders mirror the adapter; before that every change waits for the first layout. */
    private boolean populated;
    private boolean dataSetChanged;
    private boolean updating;
    private boolean widthUnspecified;
    private int contentHeight;

    private final int touchSlop;
    private int scrollState = SCROLL_STATE_IDLE;
    private float downY;
    private float lastY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        for (ViewHolder holder : holders) {
            if (holder != null) {
                holder.position = NO_POSITION;
            }
        }
        holders.clear();
        removeAllViews();
        populated = false;
        dataSetChanged = false;
        scrollTo(0, 0);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layoutManager != null) {
            this.layoutManager.recyclerView = null;
        }
        this.layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
        }
        requestLayout();
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every change lays the items out again, so there is nothing to keep.
    }

    public ItemAnimator getItemAnimator() {
        return itemAnimator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    // ---- adapter changes ----

    void onDataSetChanged() {
        dataSetChanged = true;
        requestLayout();
    }

    void onItemRangeChanged(int start, int count, Object payload) {
        if (populated && !dataSetChanged && !updating) {
            for (int p = start; p < start + count && p < holders.size(); p++) {
                ViewHolder holder = holders.get(p);
                if (holder == null) {
                    continue;
                }
                if (payload == null) {
                    holder.fullBind = true;
                } else {
                    holder.payloads.add(payload);
                }
            }
        } else {
            dataSetChanged = true;
        }
        requestLayout();
    }

    void onItemRangeInserted(int start, int count) {
        if (populated && !dataSetChanged && !updating && start >= 0 && start <= holders.size()) {
            for (int k = 0; k < count; k++) {
                holders.add(start, null);
            }
            renumber();
        } else {
            dataSetChanged = true;
        }
        requestLayout();
    }

    void onItemRangeRemoved(int start, int count) {
        if (populated && !dataSetChanged && !updating && start >= 0 && start + count <= holders.size()) {
            for (int k = 0; k < count; k++) {
                ViewHolder holder = holders.remove(start);
                if (holder != null) {
                    holder.position = NO_POSITION;
                    removeView(holder.itemView);
                }
            }
            renumber();
        } else {
            dataSetChanged = true;
        }
        requestLayout();
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) {
            ViewHolder holder = holders.get(i);
            if (holder != null) {
                holder.position = i;
            }
        }
    }

    /** Brings the holders in line with the adapter: creates missing items and binds changed ones. */
    @SuppressWarnings("unchecked")
    private void updateItems() {
        if (adapter == null || layoutManager == null) {
            return;
        }
        updating = true;
        try {
            int count = adapter.getItemCount();
            if (!populated || dataSetChanged || holders.size() != count) {
                while (holders.size() > count) {
                    ViewHolder holder = holders.remove(holders.size() - 1);
                    if (holder != null) {
                        holder.position = NO_POSITION;
                        removeViewInLayout(holder.itemView);
                    }
                }
                while (holders.size() < count) {
                    holders.add(null);
                }
                for (ViewHolder holder : holders) {
                    if (holder != null) {
                        holder.fullBind = true;
                    }
                }
                populated = true;
                dataSetChanged = false;
            }
            for (int i = 0; i < holders.size(); i++) {
                ViewHolder holder = holders.get(i);
                int type = adapter.getItemViewType(i);
                if (holder == null || holder.itemViewType != type) {
                    if (holder != null) {
                        holder.position = NO_POSITION;
                        removeViewInLayout(holder.itemView);
                    }
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.itemViewType = type;
                    holder.fullBind = true;
                    holders.set(i, holder);
                    addItemView(holder.itemView);
                }
                holder.position = i;
                if (holder.fullBind) {
                    holder.fullBind = false;
                    holder.payloads.clear();
                    adapter.onBindViewHolder(holder, i, Collections.emptyList());
                } else if (!holder.payloads.isEmpty()) {
                    List<Object> payloads = new ArrayList<>(holder.payloads);
                    holder.payloads.clear();
                    adapter.onBindViewHolder(holder, i, payloads);
                }
            }
        } finally {
            updating = false;
        }
    }

    private void addItemView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        } else if (!checkLayoutParams(params)) {
            params = generateLayoutParams(params);
        }
        addViewInLayout(child, -1, params, true);
    }

    // ---- measure, layout, draw ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        updateItems();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        widthUnspecified = widthMode == MeasureSpec.UNSPECIFIED;
        int width = widthUnspecified ? 0 : MeasureSpec.getSize(widthMeasureSpec);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        state.itemCount = holders.size();
        contentHeight = layoutManager == null ? 0 : layoutManager.layoutItems(this, innerWidth);
        if (widthUnspecified) {
            int right = 0;
            for (ViewHolder holder : holders) {
                if (holder != null) {
                    ItemParams lp = (ItemParams) holder.itemView.getLayoutParams();
                    right = Math.max(right, lp.itemLeft + holder.itemView.getMeasuredWidth()
                            + lp.rightMargin + lp.decorInsets.right);
                }
            }
            width = right + getPaddingLeft() + getPaddingRight();
        }
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        for (ViewHolder holder : holders) {
            if (holder == null || holder.itemView.getParent() != this) {
                continue;
            }
            View child = holder.itemView;
            ItemParams lp = (ItemParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.itemLeft;
            int top = getPaddingTop() + lp.itemTop;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        int maxScroll = maxScrollY();
        if (getScrollY() > maxScroll) {
            scrollTo(0, maxScroll);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDraw(canvas, this, state);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        for (ItemDecoration decoration : decorations) {
            decoration.onDrawOver(canvas, this, state);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ItemParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ItemParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new ItemParams((MarginLayoutParams) p) : new ItemParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof ItemParams;
    }

    // ---- scrolling ----

    private int maxScrollY() {
        int visible = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, contentHeight - visible);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && maxScrollY() > 0
                        && Math.abs(event.getY() - downY) > touchSlop) {
                    lastY = event.getY();
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scrollState != SCROLL_STATE_DRAGGING && maxScrollY() > 0
                        && Math.abs(event.getY() - downY) > touchSlop) {
                    lastY = event.getY();
                    startDrag();
                }
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    int dy = Math.round(lastY - event.getY());
                    lastY = event.getY();
                    scrollItemsBy(dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return true;
    }

    private void startDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    private void scrollItemsBy(int dy) {
        int target = Math.max(0, Math.min(maxScrollY(), getScrollY() + dy));
        int consumed = target - getScrollY();
        if (consumed != 0) {
            // This moves the view's own scroll offset, so getScrollY() reports the distance
            // scrolled and View.scrollTo also works from outside; AndroidX RecyclerView moves its
            // children instead, keeps getScrollY() at 0 and does not support scrollTo.
            scrollTo(0, target);
            for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                listener.onScrolled(this, 0, consumed);
            }
        }
    }

    private void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollStateChanged(this, newState);
        }
    }

    // ---- nested types ----

    /** Layout parameters of an item view: its margins plus where the layout manager placed it. */
    static class ItemParams extends MarginLayoutParams {
        final Rect decorInsets = new Rect();
        int itemLeft;
        int itemTop;

        ItemParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        ItemParams(int width, int height) {
            super(width, height);
        }

        ItemParams(MarginLayoutParams source) {
            super(source);
        }

        ItemParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Count of items seen by item decorations. */
    public static class State {
        int itemCount;

        public int getItemCount() {
            return itemCount;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.onDataSetChanged();
            }
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.onItemRangeChanged(positionStart, itemCount, payload);
            }
        }

        /**
         * This method and notifyItemRangeRemoved are package-private here, so only code in this
         * package, such as DiffUtil, can call them; in AndroidX both are public.
         */
        final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.onItemRangeInserted(positionStart, itemCount);
            }
        }

        final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (RecyclerView view : new ArrayList<>(observers)) {
                view.onItemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        boolean fullBind = true;
        final List<Object> payloads = new ArrayList<>();

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // While a notifyDataSetChanged still waits for layout, this returns the index the
            // holder had before; AndroidX returns NO_POSITION for a holder made invalid that way.
            return position;
        }
    }

    /** Places the items; subclasses measure and place each item with the protected methods below. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        /** Measures and places every item of parent within the given content width; returns the content height. */
        protected abstract int layoutItems(RecyclerView parent, int width);

        protected final void requestLayout() {
            if (recyclerView != null) {
                recyclerView.requestLayout();
            }
        }

        protected final int getItemCount(RecyclerView parent) {
            return parent.holders.size();
        }

        protected final View getItemView(RecyclerView parent, int position) {
            return parent.holders.get(position).itemView;
        }

        /** Measures an item for a cell of the given width, leaving room for its margins and decorations. */
        protected final void measureItem(RecyclerView parent, View child, int width) {
            ItemParams lp = (ItemParams) child.getLayoutParams();
            lp.decorInsets.setEmpty();
            for (ItemDecoration decoration : parent.decorations) {
                parent.decorRect.setEmpty();
                decoration.getItemOffsets(parent.decorRect, child, parent, parent.state);
                lp.decorInsets.left += parent.decorRect.left;
                lp.decorInsets.top += parent.decorRect.top;
                lp.decorInsets.right += parent.decorRect.right;
                lp.decorInsets.bottom += parent.decorRect.bottom;
            }
            int horizontal = lp.leftMargin + lp.rightMargin + lp.decorInsets.left + lp.decorInsets.right;
            int vertical = lp.topMargin + lp.bottomMargin + lp.decorInsets.top + lp.decorInsets.bottom;
            int parentWidthSpec = parent.widthUnspecified
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    : MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
            int widthSpec = getChildMeasureSpec(parentWidthSpec, horizontal, lp.width);
            int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    vertical, lp.height);
            child.measure(widthSpec, heightSpec);
        }

        /** Measured width of an item with its margins and decorations. */
        protected final int getItemWidth(View child) {
            ItemParams lp = (ItemParams) child.getLayoutParams();
            return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    + lp.decorInsets.left + lp.decorInsets.right;
        }

        /** Measured height of an item with its margins and decorations. */
        protected final int getItemHeight(View child) {
            ItemParams lp = (ItemParams) child.getLayoutParams();
            return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    + lp.decorInsets.top + lp.decorInsets.bottom;
        }

        /** Places the cell of an item (margins and decorations included) at left/top of the content area. */
        protected final void placeItem(View child, int left, int top) {
            ItemParams lp = (ItemParams) child.getLayoutParams();
            lp.itemLeft = left + lp.leftMargin + lp.decorInsets.left;
            lp.itemTop = top + lp.topMargin + lp.decorInsets.top;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
