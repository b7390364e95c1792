// Stand-in for androidx.viewpager.widget.ViewPager (AndroidX ViewPager): shows one page of its PagerAdapter at a
// time, keeping the pages beside the current one instantiated; pages lie side by side and the pager scrolls to
// the current one. Until its first layout the pager only notes the current item and makes its pages when it
// is first measured. A horizontal drag moves between pages. Page-change listeners (with the empty base
// SimpleOnPageChangeListener) hear onPageScrolled, onPageSelected and onPageScrollStateChanged.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    /**
     * Only idle and dragging states exist here, and both are private, whereas the library also has
     * a settling state and exposes all three as public constants.
     */
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private PagerAdapter adapter;
    private int currentItem;
    private boolean firstLayout = true;
    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> adapterChangeListeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };

    private final int touchSlop;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter oldAdapter = this.adapter;
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(observer);
            oldAdapter.startUpdate(this);
            for (ItemInfo info : items) {
                oldAdapter.destroyItem(this, info.position, info.object);
            }
            oldAdapter.finishUpdate(this);
            items.clear();
            currentItem = 0;
            scrollTo(0, 0);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            boolean wasFirstLayout = firstLayout;
            firstLayout = true;
            if (!wasFirstLayout) {
                populate();
            } else {
                requestLayout();
            }
        }
        for (OnAdapterChangeListener listener : new ArrayList<>(adapterChangeListeners)) {
            listener.onAdapterChanged(this, oldAdapter, adapter);
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * The smoothScroll flag is ignored, so the pager jumps to the page at once, where the library
     * animates the scroll.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        if (item == currentItem && !items.isEmpty()) {
            scrollToCurrent();
            return;
        }
        boolean selected = item != currentItem;
        currentItem = item;
        if (firstLayout) {
            if (selected) {
                dispatchPageSelected(item);
            }
            requestLayout();
            return;
        }
        populate();
        scrollToCurrent();
        if (selected) {
            dispatchPageSelected(item);
        }
        dispatchPageScrolled(item, 0f, 0);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListeners.remove(listener);
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        adapterChangeListeners.add(listener);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        adapterChangeListeners.remove(listener);
    }

    // ---- pages ----

    /** Keeps the current page and its neighbours instantiated and destroys the others. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Exactly one page on each side of the current one is kept here, whereas the library lets
        // that count be set with setOffscreenPageLimit.
        int first = Math.max(0, currentItem - 1);
        int last = Math.min(count - 1, currentItem + 1);
        boolean changed = false;
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo info = it.next();
            if (info.position < first || info.position > last) {
                it.remove();
                adapter.destroyItem(this, info.position, info.object);
                changed = true;
            }
        }
        for (int position = first; position <= last; position++) {
            if (infoForPosition(position) == null) {
                items.add(new ItemInfo(adapter.instantiateItem(this, position), position));
                changed = true;
            }
        }
        items.sort((a, b) -> Integer.compare(a.position, b.position));
        ItemInfo current = infoForPosition(currentItem);
        if (current != null) {
            adapter.setPrimaryItem(this, currentItem, current.object);
        }
        adapter.finishUpdate(this);
        if (changed) {
            requestLayout();
        }
    }

    private void dataSetChanged() {
        int count = adapter.getCount();
        int newCurrent = currentItem;
        boolean updating = false;
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo info = it.next();
            int newPosition = adapter.getItemPosition(info.object);
            if (newPosition == PagerAdapter.POSITION_UNCHANGED) {
                continue;
            }
            if (newPosition == PagerAdapter.POSITION_NONE) {
                it.remove();
                if (!updating) {
                    adapter.startUpdate(this);
                    updating = true;
                }
                adapter.destroyItem(this, info.position, info.object);
                if (info.position == currentItem) {
                    newCurrent = Math.max(0, Math.min(currentItem, count - 1));
                }
            } else if (newPosition != info.position) {
                if (info.position == currentItem) {
                    newCurrent = newPosition;
                }
                info.position = newPosition;
            }
        }
        if (updating) {
            adapter.finishUpdate(this);
        }
        newCurrent = Math.max(0, Math.min(Math.max(0, count - 1), newCurrent));
        boolean selected = newCurrent != currentItem;
        currentItem = newCurrent;
        if (firstLayout) {
            requestLayout();
        } else {
            populate();
            scrollToCurrent();
        }
        if (selected && count > 0) {
            dispatchPageSelected(newCurrent);
        }
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo info : items) {
            if (adapter.isViewFromObject(child, info.object)) {
                return info;
            }
        }
        return null;
    }

    private int pageWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private void scrollToCurrent() {
        scrollTo(currentItem * pageWidth(), 0);
    }

    private void dispatchPageSelected(int position) {
        for (OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageSelected(position);
        }
    }

    private void dispatchPageScrolled(int position, float offset, int offsetPixels) {
        for (OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    private void dispatchScrollState(int state) {
        for (OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }

    // ---- measure and layout ----

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        populate();
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every child is placed as a page, and a child the adapter does not claim sits on the
            // current page, whereas the library lays out decor children such as tab strips along
            // its edges instead.
            ItemInfo info = adapter == null ? null : infoForChild(child);
            int page = info == null ? currentItem : info.position;
            int left = getPaddingLeft() + page * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) {
            scrollToCurrent();
        }
        firstLayout = false;
    }

    // ---- dragging between pages ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canPage()) {
                    float dx = Math.abs(event.getX() - downX);
                    if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                        lastX = event.getX();
                        startDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With a single page this stub declines all touches, whereas the library still takes them
        // whenever the adapter has at least one page.
        if (!canPage()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    lastX = event.getX();
                    startDrag();
                }
                if (dragging) {
                    int max = (adapter.getCount() - 1) * pageWidth();
                    // The scroll is clamped at both ends with no edge glow, unlike the library,
                    // which draws an overscroll effect there.
                    int target = Math.max(0, Math.min(max, getScrollX() + Math.round(lastX - event.getX())));
                    lastX = event.getX();
                    scrollTo(target, 0);
                    int width = pageWidth();
                    if (width > 0) {
                        int position = target / width;
                        int offsetPixels = target - position * width;
                        dispatchPageScrolled(position, offsetPixels / (float) width, offsetPixels);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    float moved = downX - event.getX();
                    int target = currentItem;
                    // Only a drag longer than a quarter of the page width turns the page here,
                    // whereas the library also turns on a fast fling and otherwise uses its own
                    // offset threshold.
                    if (moved > pageWidth() / 4f) {
                        target++;
                    } else if (moved < -pageWidth() / 4f) {
                        target--;
                    }
                    endDrag(target);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    endDrag(currentItem);
                }
                break;
        }
        return true;
    }

    private boolean canPage() {
        return adapter != null && adapter.getCount() > 1;
    }

    private void startDrag() {
        dragging = true;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        dispatchScrollState(SCROLL_STATE_DRAGGING);
    }

    private void endDrag(int target) {
        dragging = false;
        setCurrentItem(target, true);
        // Idle is reported right after the jump, with none of the library's settling phase in
        // between.
        dispatchScrollState(SCROLL_STATE_IDLE);
    }

    // ---- nested types ----

    private static class ItemInfo {
        final Object object;
        int position;

        ItemInfo(Object object, int position) {
            this.object = object;
            this.position = position;
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
