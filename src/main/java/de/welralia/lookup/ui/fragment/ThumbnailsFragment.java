/*
 * Shows a document version's pages as a grid of thumbnails that can be filtered, resized and
 * tapped to open a page. The host activity supplies the version and page navigation. Page lists
 * from App's SDK cache and storage feed a Filter that decides which page numbers appear, and a
 * background task reloads bookmarks on each resume to draw indicators. Switches and radio buttons
 * change filter flags and cell size, which are saved and restored across recreation, while a
 * fading label shows the first visible page during scrolling.
 */
package de.welralia.lookup.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.cyvotra.mylbw.model.Annotation;
import com.cyvotra.mylbw.model.AnnotationStructure;
import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.administration.VersionPageAccess;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;
import unnamed.ImageScrollListener;
import unnamed.PageNavigator;
import unnamed.ViewFinder;

public class ThumbnailsFragment extends Fragment implements GridView.OnScrollListener {

    /**
     * Set in onAttach from the context; supplies the Version that every page list and the filter
     * depend on.
     */
    private VersionPageAccess host;
    private PageNavigator pageListener;
    private ThumbnailAdapter adapter;
    private GridView gridView;
    private Switch markedSwitch;
    private Switch changedSwitch;
    private RadioGroup sizeGroup;
    private View smallSizeButton;
    private View mediumSizeButton;
    private View bigSizeButton;
    private TextView pageNumberText;
    /**
     * Page number from the arguments that getView highlights as activated; -1 when not given.
     */
    private int currentPage;
    /**
     * Grid position selected on the first filter result when nothing was restored; used only if
     * currentPage is not -1.
     */
    private int actualPage;
    /**
     * First visible grid position saved in instance state, or -1; takes priority over actualPage.
     */
    private int restoredPage;
    /**
     * Filled by LoadBookmarksTask and used only to draw bookmark indicators; the trial filter
     * reads the adapter's own bookmark list instead.
     */
    private List<Integer> bookmarkPages = new ArrayList<>();
    private LoadBookmarksTask loadTask;

    /**
     * An empty arguments bundle makes getArguments in onActivityCreated non-null, and its EXTRA_
     * lookups fall back to -1 when nothing was added.
     */
    public ThumbnailsFragment() {
        Bundle args = new Bundle();
        setArguments(args);
    }

    private CompoundButton.OnCheckedChangeListener changedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The flag takes effect only once applyFilter re-runs the filter with it.
            adapter.setOnlyChanged(changedSwitch.isChecked());
            adapter.applyFilter();
        }
    };

    private CompoundButton.OnCheckedChangeListener markedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            adapter.setOnlyMarked(markedSwitch.isChecked());
            adapter.applyFilter();
        }
    };

    private View.OnClickListener sizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // An unknown view id returns before anything changes, so column width and item layout
            // stay in step.
            int size = 0;
            ThumbnailSize thumbnailSize = null;
            switch (view.getId()) {
                case R.id.radio_size_small:
                    size = R.dimen.thumbnail_width_small;
                    thumbnailSize = ThumbnailSize.SMALL;
                    break;
                case R.id.radio_size_medium:
                    size = R.dimen.thumbnail_width_medium;
                    thumbnailSize = ThumbnailSize.MEDIUM;
                    break;
                case R.id.radio_size_big:
                    size = R.dimen.thumbnail_width_big;
                    thumbnailSize = ThumbnailSize.BIG;
                    break;
                default:
                    return;
            }

            // The same size drives both the grid column width and, through setSize, which item
            // layout gets inflated.
            int sizeInt = (int) getResources().getDimension(size);
            gridView.setColumnWidth(sizeInt);
            adapter.setSize(thumbnailSize);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (pageListener != null) {
                // Positions index the filtered list, not page numbers: with visible pages [1, 3,
                // 4], tapping position 1 opens page 3.
                Integer selectedPage = (Integer) adapter.getItem(position);
                pageListener.goToPage(selectedPage);
            }
        }
    };

    private BookmarksListener bookmarksListener = new BookmarksListener() {
        @Override
        public void onBookmarksLoaded(List<Integer> bookmarks) {
            // Only indicator drawing is refreshed; the visible page list is not filtered again.
            bookmarkPages.clear();
            bookmarkPages.addAll(bookmarks);
            adapter.notifyDataSetChanged();
        }
    };

    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onSelectionChanged() {
            // Called once, on the first non-empty filter result, when the grid has items a
            // selection can land on.
            if (restoredPage != -1) {
                gridView.setSelection(restoredPage);
            } else if (currentPage != -1) {
                gridView.setSelection(actualPage);
            }
        }
    };

    private void setUpAdapterAndListeners() {
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
        // The two flags come from the CPU core count, fewer than two and fewer than four, and this
        // fragment is passed along with them.
        gridView.setOnScrollListener(new ImageScrollListener(ImageLoader.getInstance(),
                Runtime.getRuntime().availableProcessors() < 2,
                Runtime.getRuntime().availableProcessors() < 4, this));
        adapter.setSelectionListener(selectionListener);
        // The first filter run uses the switches' state as inflated; restoreState may run it again
        // with saved flags.
        adapter.setOnlyMarked(markedSwitch.isChecked());
        adapter.setOnlyChanged(changedSwitch.isChecked());
        adapter.applyFilter();
        changedSwitch.setOnCheckedChangeListener(changedListener);
        markedSwitch.setOnCheckedChangeListener(markedListener);
        smallSizeButton.setOnClickListener(sizeClickListener);
        mediumSizeButton.setOnClickListener(sizeClickListener);
        bigSizeButton.setOnClickListener(sizeClickListener);

        Version version = host.getVersion();
        // the "changed" filter is only offered for document types 1 and 4
        if (version.getDocumentType() != 1 &&
                version.getDocumentType() != 4) {
            // Hiding the switch leaves its checked state in the adapter, where it still feeds the
            // filter.
            changedSwitch.setVisibility(View.GONE);
        }
    }

    private void bindViews(View v) {
        gridView = v.findViewById(R.id.grid_thumbnails);
        markedSwitch = v.findViewById(R.id.switch_marked);
        changedSwitch = v.findViewById(R.id.switch_changes);
        sizeGroup = v.findViewById(R.id.group_size);
        smallSizeButton = v.findViewById(R.id.radio_size_small);
        mediumSizeButton = v.findViewById(R.id.radio_size_medium);
        bigSizeButton = v.findViewById(R.id.radio_size_big);
        pageNumberText = v.findViewById(R.id.txt_page_number);
    }

    /**
     * Does nothing on a fresh start. The saved index is the checked radio button's position in its
     * group, so mapping 0, 1, 2 to small, medium, big relies on that child order in the layout.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            int resId = 0;
            ThumbnailSize size;
            switch (savedInstanceState.getInt("STATE_CURRENT_SIZE_INDEX", 0)) {
                case 1:
                    resId = R.dimen.thumbnail_width_medium;
                    size = ThumbnailSize.MEDIUM;
                    adapter.setSize(size);
                    break;
                case 2:
                    resId = R.dimen.thumbnail_width_big;
                    size = ThumbnailSize.BIG;
                    adapter.setSize(size);
                    break;
                case 0:
                    resId = R.dimen.thumbnail_width_small;
                    size = ThumbnailSize.SMALL;
                    adapter.setSize(size);
                    break;
            }

            int sizeInt = (int) getResources().getDimension(resId);
            gridView.setColumnWidth(sizeInt);

            boolean onlyChanged = savedInstanceState.getBoolean("STATE_DISPLAY_ONLY_CHANGED");
            boolean onlyMarked = savedInstanceState.getBoolean("STATE_DISPLAY_ONLY_MARKED");
            adapter.setOnlyChanged(onlyChanged);
            adapter.setOnlyMarked(onlyMarked);
            // This run replaces the result of the one started in setUpAdapterAndListeners with the
            // saved flags.
            adapter.applyFilter();
        }
    }

    public void loadBookmarks() {
        // Each call starts a new task; onPause cancels the one held in loadTask.
        loadTask = new LoadBookmarksTask(host.getVersion().getVersionId(), bookmarksListener);
        loadTask.execute();
    }

    public void refreshAdapter() {
        adapter.applyFilter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thumbnails, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Throws ClassCastException if the host does not implement VersionPageAccess.
        host = (VersionPageAccess) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageListener = (PageNavigator) getActivity();

        Version version = host.getVersion();
        // Must exist before setUpAdapterAndListeners and restoreState, which both call into it.
        adapter = new ThumbnailAdapter(getActivity(), version);
        // Bookmark, annotated and changed pages come from the SDK cache and marked pages from SDK
        // storage, all keyed by version id; the filter walk expects each list sorted ascending.
        adapter.setBookmarkPages(App.getSdkCache().getBookmarkPages(version.getVersionId()));
        adapter.setAnnotatedPages(App.getSdkCache().getAnnotatedPages(version.getVersionId()));
        adapter.setChangedPages(App.getSdkCache().getChangedPages(version.getVersionId()));
        adapter.setMarkedPages(App.getSdkStorage().getMarkedPages(version.getVersionId()));
        // -1 means no saved position, which lets the selection listener fall back to actualPage.
        restoredPage = savedInstanceState == null ? -1 : savedInstanceState.getInt("STATE_CURRENT_PAGE_NUMBER", -1);
        Bundle args = getArguments();
        currentPage = args.getInt("EXTRA_CURRENT_PAGE_NUMBER", -1);
        actualPage = args.getInt("EXTRA_ACTUAL_PAGE_NUMBER", -1);

        setUpAdapterAndListeners();
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the checked radio button's child index, which restoreState maps back to a size.
        int radioButtonIndex = sizeGroup.indexOfChild(sizeGroup.findViewById(sizeGroup.getCheckedRadioButtonId()));
        outState.putInt("STATE_CURRENT_SIZE_INDEX", radioButtonIndex);
        outState.putBoolean("STATE_DISPLAY_ONLY_CHANGED", changedSwitch.isChecked());
        outState.putBoolean("STATE_DISPLAY_ONLY_MARKED", markedSwitch.isChecked());
        // Saves a grid position that is later passed straight to setSelection.
        outState.putInt("STATE_CURRENT_PAGE_NUMBER", gridView.getFirstVisiblePosition());
    }

    @Override
    public void onPause() {
        super.onPause();

        if (loadTask != null) {
            // Cancelling makes onCancelled clear the task's listener, so a load that finishes
            // after the pause never reaches this fragment.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPause: each resume starts a fresh load, so indicators match storage as of
        // the latest resume.
        loadBookmarks();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The label updates only when the grid holds more items than fit on screen; page numbers
        // are zero-based, so page 0 shows as 1.
        if (visibleItemCount > 0 && visibleItemCount < totalItemCount) {
            Integer firstVisiblePage = (Integer) adapter.getItem(firstVisibleItem);
            pageNumberText.setText(String.valueOf(firstVisiblePage + 1));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int first = view.getFirstVisiblePosition();
        int count = view.getLastVisiblePosition() - first + 1;
        switch (scrollState) {
            case GridView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // Touch scrolling shows the label at full opacity and stops a pending fade, but
                // only when not all items are on screen.
                if (count < view.getAdapter().getCount()) {
                    pageNumberText.setAlpha(1f);
                    pageNumberText.animate().cancel();
                }
                break;
            case GridView.OnScrollListener.SCROLL_STATE_IDLE:

                // Once scrolling stops, the label fades out over 200 ms after a 2 s delay; the
                // next touch scroll cancels that fade.
                pageNumberText.animate().alpha(0f).setStartDelay(2000).setDuration(200).start();
                break;
        }
    }

    public enum ThumbnailSize {
        SMALL, MEDIUM, BIG
    }

    /**
     * Maps the filtered page numbers to grid cells. Filter runs performFiltering on a worker
     * thread while the setters run on the UI thread, so the four source lists are guarded by lock;
     * visiblePages is replaced in publishResults.
     */
    private class ThumbnailAdapter extends BaseAdapter implements Filterable {

        private final Object lock = new Object();

        private Version version;
        private PageFilter pageFilter = new PageFilter();
        private List<Integer> visiblePages = new ArrayList<>();
        private List<Integer> bookmarkPages = null;
        private List<Integer> annotatedPages = null;
        private List<Integer> changedPages = null;
        private List<Integer> markedPages = null;
        private LayoutInflater inflater;
        private SelectionListener selectionListener;
        private ThumbnailSize size = ThumbnailSize.MEDIUM;
        private boolean onlyChanged = false;
        private boolean onlyMarked = false;

        ThumbnailAdapter(Context ctx, Version version) {
            inflater = LayoutInflater.from(ctx);
            this.version = version;
            int pageCount = version.getPageCount();
            pageFilter.setPageCount(pageCount);
            // Only non-owners reading a trial are restricted, and the filter then keeps only
            // bookmarked pages.
            pageFilter.setTrialRestricted(!version.isOwner() && version.isTrialReading());
        }

        public void applyFilter() {
            // Builds a constraint such as "true,false", changed flag first and marked second,
            // which performFiltering splits on the comma; the grid updates later, when
            // publishResults runs.
            pageFilter.filter((this.onlyChanged ? "true" : "false") + "," + (this.onlyMarked ? "true" : "false"));
        }

        public void setSize(ThumbnailSize size) {
            this.size = size;
            // Redraws so getItemViewType hands out the layout for the new size.
            notifyDataSetChanged();
        }

        public void setSelectionListener(SelectionListener listener) {
            this.selectionListener = listener;
        }

        void setChangedPages(List<Integer> pages) {
            synchronized (lock) {
                changedPages = pages;
            }
        }

        public void setOnlyChanged(boolean onlyChanged) {
            this.onlyChanged = onlyChanged;
        }

        void setMarkedPages(List<Integer> pages) {
            synchronized (lock) {
                markedPages = pages;
            }
        }

        public void setOnlyMarked(boolean onlyMarked) {
            this.onlyMarked = onlyMarked;
        }

        void setAnnotatedPages(List<Integer> pages) {
            synchronized (lock) {
                annotatedPages = pages;
            }
        }

        void setBookmarkPages(List<Integer> pages) {
            synchronized (lock) {
                bookmarkPages = pages;
            }
        }

        @Override
        public int getCount() {
            synchronized (lock) {
                return visiblePages.size();
            }
        }

        @Override
        public Filter getFilter() {
            return pageFilter;
        }

        @Override
        public Object getItem(int position) {
            synchronized (lock) {
                return visiblePages.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            synchronized (lock) {
                // Ids are positions, so they change whenever the filter result changes.
                return position;
            }
        }

        @Override
        public int getViewTypeCount() {
            // One view type per size, so the grid never hands back a cell inflated for another
            // size as convertView.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            switch (size) {
                case SMALL:
                    return 0;
                case MEDIUM:
                    return 1;
                case BIG:
                    return 2;
            }
            return 0;
        }

        private int getItemWidth() {
            Resources resources = getResources();
            int dimenId;
            switch (size) {
                case SMALL:
                    dimenId = R.dimen.thumbnail_width_small;
                    break;
                case MEDIUM:
                    dimenId = R.dimen.thumbnail_width_medium;
                    break;
                case BIG:
                    dimenId = R.dimen.thumbnail_width_big;
                    break;
                default:
                    return 0;
            }
            return resources.getDimensionPixelSize(dimenId);
        }

        private int getLargeItemHeight() {
            Resources resources = getResources();
            int dimenId;
            switch (this.size) {
                case SMALL:
                    dimenId = R.dimen.thumbnail_height_small;
                    break;
                case MEDIUM:
                    dimenId = R.dimen.thumbnail_height_medium;
                    break;
                case BIG:
                    dimenId = R.dimen.thumbnail_height_big;
                    break;
                default:
                    return 0;
            }
            return resources.getDimensionPixelSize(dimenId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // page is the real page number at this filtered position and drives highlighting,
            // indicators and image loading.
            Integer page = (Integer) getItem(position);
            if (convertView == null) {
                switch (getItemViewType(position)) {
                    case 0:
                        convertView = inflater.inflate(R.layout.grid_item_thumbnail_small, parent, false);
                        break;
                    case 1:
                        convertView = inflater.inflate(R.layout.grid_item_thumbnail_medium, parent, false);
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.grid_item_thumbnail_big, parent, false);
                        break;
                }
            }

            ImageView imageView = (ImageView) ViewFinder.findCachedView(convertView, R.id.thumbnail_image);
            ImageView bookmarkIndicator = (ImageView) ViewFinder.findCachedView(convertView, R.id.bookmark_indicator);
            ImageView changedIndicator = (ImageView) ViewFinder.findCachedView(convertView, R.id.changed_indicator);
            ImageView markedIndicator = (ImageView) ViewFinder.findCachedView(convertView, R.id.annotated_indicator);

            // page is unboxed here for the comparison with currentPage.
            if (page == currentPage) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            // Uses the fragment's list from LoadBookmarksTask, not the adapter's cached list.
            if (ThumbnailsFragment.this.bookmarkPages.contains(page)) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bookmarkIndicator.getLayoutParams();
                // Sized from the current thumbnail size: for a cell 160 px wide and 200 px high
                // the indicator is 20 by 40 px with an 8 px right margin.
                lp.width = getItemWidth() / 8;
                lp.height = getLargeItemHeight() / 5;
                lp.rightMargin = getItemWidth() / 20;
                bookmarkIndicator.setLayoutParams(lp);
                bookmarkIndicator.setVisibility(View.VISIBLE);
            } else {
                bookmarkIndicator.setVisibility(View.GONE);
            }

            // Annotated and changed indicators are set only for owners of document types 1 and 4;
            // otherwise their visibility stays as the inflated or recycled cell had it.
            if (version.isOwner() &&
                    (version.getDocumentType() == 1 ||
                            version.getDocumentType() == 4)) {
                // Membership in annotatedPages drives markedIndicator, which is bound to the
                // annotated_indicator view.
                if (annotatedPages.contains(page)) {
                    markedIndicator.setVisibility(View.VISIBLE);
                } else {
                    markedIndicator.setVisibility(View.GONE);
                }

                if (changedPages.contains(page)) {
                    changedIndicator.setVisibility(View.VISIBLE);
                } else {
                    changedIndicator.setVisibility(View.GONE);
                }
            }

            ImageLoader.load(version.getVersionId(), page, imageView);

            return convertView;
        }

        /**
         * Builds the visible page numbers out of 0 to pageCount - 1, keeping a page only if it
         * passes every active condition. Under trial restriction the page must be bookmarked, with
         * the changed flag it must be annotated or changed, and with the marked flag it must be
         * marked. With no condition active, every page is kept.
         */
        private class PageFilter extends Filter {

            private int pageCount;
            private boolean trialRestricted = false;
            /**
             * Ensures the selection callback fires only after the first non-empty result.
             */
            private boolean notified = false;

            void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            void setTrialRestricted(boolean trialRestricted) {
                this.trialRestricted = trialRestricted;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Expects the "changed,marked" string from applyFilter; anything other than
                // "true", ignoring case, parses as false.
                String[] constraints = constraint.toString().split(",");
                boolean changedOnly = Boolean.parseBoolean(constraints[0]);
                boolean markedOnly = Boolean.parseBoolean(constraints[1]);
                List<Integer> bookmarks, annotated, changed, marked;
                synchronized (lock) {
                    // Copies taken under lock give the walk below a stable snapshot while setters
                    // may run on the UI thread.
                    bookmarks = new ArrayList<>(bookmarkPages);
                    annotated = new ArrayList<>(annotatedPages);
                    changed = new ArrayList<>(changedPages);
                    marked = new ArrayList<>(markedPages);
                }
                List<Integer> visible = new ArrayList<>();
                int bookmarkPage, annotatedPage, changedPage, markedPage;
                int bookmarkListPos, annotatedListPos, changedListPos, markedListPos;
                // Positions carry over from page to page, so each list is scanned once in total.
                // This needs ascending order: in [3, 1], page 1 is never matched.
                bookmarkListPos = annotatedListPos = changedListPos = markedListPos = 0;

                for (int i = 0; i < pageCount; i++) {
                    boolean displayIfTrialEnabled = false;
                    boolean displayIfFilterNotApplied = false;
                    // Reset for each page: a list that is exhausted or switched off by its flag
                    // leaves the value at -1, which never equals i.
                    bookmarkPage = -1;
                    annotatedPage = -1;
                    changedPage = -1;
                    markedPage = -1;
                    // each sorted list is walked forward from its last position to find page i
                    for (int j = bookmarkListPos; j < bookmarks.size() && trialRestricted; j++) {
                        bookmarkPage = bookmarks.get(j);
                        if (bookmarkPage == i) {
                            bookmarkListPos = j + 1;
                            break;
                        } else if (bookmarkPage <= i) {
                            // Entries below i, such as duplicates of a page already passed, are
                            // skipped.
                            continue;
                        } else {
                            // A larger entry belongs to a later page, so the position stops on it
                            // rather than after it.
                            bookmarkListPos = j;
                            bookmarkPage = -1;
                            break;
                        }
                    }
                    // Annotated and changed lists are scanned only with the changed flag; a match
                    // in either satisfies it.
                    for (int j = annotatedListPos; j < annotated.size() && changedOnly; j++) {
                        annotatedPage = annotated.get(j);
                        if (annotatedPage == i) {
                            annotatedListPos = j + 1;
                            break;
                        } else if (annotatedPage <= i) {
                            continue;
                        } else {
                            annotatedPage = -1;
                            annotatedListPos = j;
                            break;
                        }
                    }
                    for (int j = changedListPos; j < changed.size() && changedOnly; j++) {
                        changedPage = changed.get(j);
                        if (changedPage == i) {
                            changedListPos = j + 1;
                            break;
                        } else if (changedPage <= i) {
                            continue;
                        } else {
                            changedPage = -1;
                            changedListPos = j;
                            break;
                        }
                    }
                    for (int j = markedListPos; j < marked.size() && markedOnly; j++) {
                        markedPage = marked.get(j);
                        if (markedPage == i) {
                            markedListPos = j + 1;
                            break;
                        } else if (markedPage <= i) {
                            continue;
                        } else {
                            markedPage = -1;
                            markedListPos = j;
                            break;
                        }
                    }
                    if (trialRestricted && changedOnly && markedOnly) {
                        if (i == bookmarkPage && (i == annotatedPage || i == changedPage) && i == markedPage) {
                            displayIfTrialEnabled = true;
                        }
                    } else if (trialRestricted && changedOnly && !markedOnly) {
                        if (i == bookmarkPage && (i == annotatedPage || i == changedPage)) {
                            displayIfTrialEnabled = true;
                        }
                    } else if (trialRestricted && !changedOnly && markedOnly) {
                        if (i == bookmarkPage && i == markedPage) {
                            displayIfTrialEnabled = true;
                        }
                    } else if (trialRestricted && !changedOnly && !markedOnly) {
                        if (i == bookmarkPage) {
                            displayIfTrialEnabled = true;
                        }
                    }
                    // Without trial restriction the same flag checks apply, minus the bookmark
                    // requirement.
                    if (!trialRestricted && changedOnly && markedOnly) {
                        if ((i == annotatedPage || i == changedPage) && i == markedPage) {
                            displayIfFilterNotApplied = true;
                        }
                    } else if (!trialRestricted && !changedOnly && markedOnly) {
                        if (i == markedPage) {
                            displayIfFilterNotApplied = true;
                        }
                    } else if (!trialRestricted && changedOnly && !markedOnly) {
                        // With only the changed flag, annotated [1, 3] and changed [3, 4] over
                        // five pages: pages 0 and 2 match neither, 1 matches annotated, 3 both and
                        // 4 changed, giving [1, 3, 4].
                        if (i == annotatedPage || i == changedPage) {
                            displayIfFilterNotApplied = true;
                        }
                    } else if (!trialRestricted && !changedOnly && !markedOnly) {
                        displayIfFilterNotApplied = true;
                    }
                    if (displayIfTrialEnabled || displayIfFilterNotApplied) {
                        visible.add(i);
                    }
                }

                FilterResults results = new FilterResults();
                results.values = visible;
                results.count = visible.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and replaces the list the adapter reads; an empty result
                // invalidates the grid instead of reporting a change.
                visiblePages = (List<Integer>) results.values;
                if (getCount() > 0) {
                    notifyDataSetChanged();
                    if (!notified) {
                        if (selectionListener != null) {
                            selectionListener.onSelectionChanged();
                        }
                        // Set even without a listener, so a listener registered after the first
                        // non-empty result is never called.
                        notified = true;
                    }
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    private interface SelectionListener {
        void onSelectionChanged();
    }

    private interface BookmarksListener {
        void onBookmarksLoaded(List<Integer> bookmarks);
    }

    /**
     * Collects bookmark start pages off the UI thread and hands them to the listener once, on the
     * UI thread.
     */
    private static class LoadBookmarksTask extends AsyncTask<Void, Void, List<Integer>> {

        /**
         * Receives the version id passed by loadBookmarks.
         */
        private long annotationId;
        private BookmarksListener listener;

        LoadBookmarksTask(long annotationId, BookmarksListener listener) {
            this.annotationId = annotationId;
            this.listener = listener;
        }

        @Override
        protected List<Integer> doInBackground(Void... voids) {
            List<AnnotationStructure> structure = App.getSdkStorage().getAnnotationStructures(annotationId);
            List<Integer> bookmarkPages = new ArrayList<>();
            for (AnnotationStructure as : structure) {
                // Only non-deleted bookmark annotations count, each adding its start page in the
                // order storage returns them.
                if (as.getAnnotation().getType() == Annotation.AnnotationType.AnnotTypeBookmark && !as.getAnnotation().isDeleted()) {
                    bookmarkPages.add(as.getPlace().getStartPage());
                }
            }

            return bookmarkPages;
        }

        @Override
        protected void onCancelled(List<Integer> result) {
            super.onCancelled(result);
            // A cancelled task gets no onPostExecute, so this only releases the listener and the
            // fragment reference it holds.
            listener = null;
        }

        @Override
        protected void onPostExecute(List<Integer> bookmarkPages) {
            if (listener != null) {
                listener.onBookmarksLoaded(bookmarkPages);
                // Cleared after one delivery so the result is passed on once.
                listener = null;
            }
        }
    }
}
