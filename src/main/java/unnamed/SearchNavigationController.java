/*
 * Provides navigation over search results within one version. results holds only hits whose
 * version id equals versionId, currentIndex points into that list, and an action mode with a
 * custom bar shows a counter and previous, next and version buttons. applyResult is the main path:
 * it reloads the list when the version changes, locates the index, notifies the listener, shows
 * the bar and refreshes the buttons. Showing navigation starts the action mode, hiding it finishes
 * the mode, and onDestroyActionMode empties the list. saveState and restoreState use matching
 * Bundle keys.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.cyvotra.mylbw.model.SearchQuery;

import de.welralia.lookup.App;
import de.welralia.lookup.R;
import de.welralia.lookup.ui.activity.base.BaseActivity;
import de.welralia.lookup.ui.controller.model.ItemParcel;
import de.welralia.lookup.ui.fragment.search.SearchFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SearchNavigationController extends SearchController implements ActionMode.Callback {
    private BaseActivity activity;
    private boolean showNavigation = false;
    private View.OnClickListener versionClickListener;
    private View.OnClickListener nextClickListener;
    private View.OnClickListener previousClickListener;
    private View nextButton;
    private View previousButton;
    /**
     * -1 means no current result; getNextResult then yields the first entry.
     */
    private int currentIndex = -1;
    /**
     * A filtered copy of the superclass results, limited to versionId.
     */
    private List<SearchResult> results = new ArrayList<>();
    private TextView counterText;
    private String resultsNumberText;
    private View versionButton;
    private ActionMode actionMode;

    private SearchNavigationListener listener;
    private long versionId;
    /**
     * Reset to 0 whenever a result is applied; only hasPrevious reads it.
     */
    private int hintIndex;
    private SearchQuery.Target target = SearchQuery.Target.VERSION;

    public SearchNavigationController(BaseActivity activity) {
        this.activity = activity;
        initUI();
    }

    /**
     * Refills results with the entries from getResults() whose version id matches. For example,
     * hits in versions 4, 9 and 4 with versionId 4 keep the first and the third. A null source
     * leaves the list empty.
     */
    private void loadResultsForVersion(long versionId) {
        results.clear();
        List<SearchResult> sr = getResults();
        if (sr == null) return;

        for (SearchResult rst : sr) {
            long item = rst.getVersionId();
            if (item == versionId) {
                results.add(rst);
            }
        }
    }

    private void setTarget(SearchQuery.Target target) {
        this.target = target;
    }

    /**
     * The action mode is started only if none exists and finished only if one does. The listener
     * hears the requested visibility on every call, even when it has not changed.
     */
    private void setNavigationVisible(boolean visible) {
        showNavigation = visible;

        if (showNavigation && actionMode == null) {
            this.actionMode = activity.startActionMode(this);
        } else if (!showNavigation && actionMode != null) {
            this.actionMode.finish();
        }
        if (listener != null) {
            listener.onVisibilityChanged(showNavigation);
        }
    }

    private void bindViews(View roots) {
        this.counterText = roots.findViewById(R.id.version_search_results_number);
        this.previousButton = roots.findViewById(R.id.version_search_previous);
        this.nextButton = roots.findViewById(R.id.version_search_next);
        this.versionButton = roots.findViewById(R.id.version_search_show_version);

    }

    private SearchResult getNextResult() {
        SearchResult nextResult = null;
        // Example: with 3 results, index 2 gives null and index -1 gives the first entry.
        if (currentIndex < results.size() - 1) {
            nextResult = results.get(currentIndex + 1);
        }
        return nextResult;
    }

    private SearchResult getPreviousResult() {
        SearchResult result = null;
        // Gives null at index 0 or -1.
        if (currentIndex > 0) {
            result = results.get(currentIndex  - 1);
        }
        return result;
    }


    private boolean hasNext() {
        int size = results.size();

        return currentIndex < size - 1;

    }

    /**
     * currentIndex must point into results, because the current entry is fetched first. For a
     * result with an empty CFI only an earlier list entry counts; otherwise a positive hintIndex
     * also enables previous.
     */
    private boolean hasPrevious() {
        SearchResult item = results.get(currentIndex);
        if (item.getCfi().isEmpty()) {
            return currentIndex > 0;
        }
        return hintIndex > 0 || currentIndex > 0;
    }

    private void bindClickListeners() {
        // Applies the cached counter text, so a recreated bar shows the last count right away.
        counterText.setText(resultsNumberText);
        previousButton.setOnClickListener(previousClickListener);
        nextButton.setOnClickListener(nextClickListener);
        versionButton.setOnClickListener(versionClickListener);
    }

    /**
     * The listeners are built once, in the constructor, and attached to new views each time the
     * action mode creates its bar. At the list edges next and previous pass null, which
     * applyResult ignores.
     */
    private void initUI() {
        versionClickListener = view -> {
            showSearchFragment(activity.getSupportFragmentManager(), true, null);
        };

        nextClickListener = view -> {
            SearchResult nextResult = getNextResult();
            applyResult(nextResult, true);
        };

        previousClickListener = view -> {
            SearchResult prevResult = getPreviousResult();
            applyResult(prevResult, true);
        };
    }

    private void updateResultsText() {
        String a;
        Resources resources = this.activity.getResources();
        int results = this.results.size();
        // The counter shows a 1-based position, so index 0 of 5 results is formatted with 1 and 5.
        // The text is also cached for bindClickListeners.
        this.resultsNumberText = a = resources.getString(R.string.version_search_results_number, this.currentIndex+1, results);
        if (this.counterText != null) {
            this.counterText.setText(a);
        }
    }

    @Override
    public void applyResult(SearchResult result, boolean markTouched) {
        if (result == null) return;

        // A new version, or an empty list as left by onDestroyActionMode, reloads results and
        // resets the index before the lookup.
        if (this.versionId != result.getVersionId() || results.isEmpty()) {
            long versionId = result.getVersionId();
            this.versionId = versionId;
            currentIndex = -1;
            loadResultsForVersion(versionId);
        }

        // The result itself becomes current; otherwise the first result on the same page does, and
        // if none matches the index keeps its prior value.
        int exactIndex = results.indexOf(result);
        // indexOf matches by equals.
        if (exactIndex >= 0) {
            currentIndex = exactIndex;
        }
        // Example: an unlisted result on page 7, with list pages 3, 7 and 7, gives index 1.
        for (int i = 0; exactIndex < 0 && i< results.size(); i++) {
            SearchResult nextResult = results.get(i);
            if (result.getPageNumber() == nextResult.getPageNumber()) {
                currentIndex = i;
                break;
            }
        }
        hintIndex = 0;
        // Without a listener the index still moves, but the bar is neither shown nor refreshed.
        if (listener != null) {
            listener.onResultSelected(result);
            setNavigationVisible(true);
            updateNavigationButtons();
        }

    }

    public void restoreState(Bundle state) {
        // Missing keys fall back to: navigation hidden, index -1, hintIndex unchanged, versionId 0
        // and an empty list. Visibility is applied after the index and list are restored, so a
        // restarted bar uses them.
        showNavigation = state.getBoolean("STATE_SHOW_NAVIGATION", false);
        resultsNumberText = state.getString("STATE_RESULTS_NUMBER_STRING");
        currentIndex = state.getInt("STATE_CURRENT_SEARCH_RESULT_INDEX", -1);
        hintIndex = state.getInt("STATE_CURRENT_SEARCH_HINT_INDEX", hintIndex);
        versionId = state.getLong("STATE_CURRENT_VERSION_ID");

        ArrayList items = state.getParcelableArrayList("STATE_CURRENT_SEARCH_RESULTS");
        results = items != null ? ItemParcel.unwrapItems(items) : Collections.emptyList();

        setNavigationVisible(showNavigation);
        setTarget((SearchQuery.Target)state.getSerializable("STATE_INITIAL_TARGET"));
    }

    @Override
    public void showSearchFragment(androidx.fragment.app.FragmentManager fragmentManager, boolean disabledTabs, String prefillText) {
        // Clearing first hides the bar and resets the index before the search screen opens with
        // the prefilled text.
        clearSearch();
        SearchFragment.showSearch(fragmentManager, true, prefillText);
    }

    public void setListener(SearchNavigationListener listener) {
        this.listener = listener;
    }

    @Override
    public void search(String query, SearchQuery.SearchType type, SearchQuery.Target versionOnly) {
        // The target is stored even when the query is empty and no search runs.
        setTarget(versionOnly);

        if (TextUtils.isEmpty(query)) return;

        SearchQuery q = new SearchQuery();
        q.setQueryString(query);
        q.setSearchType(type);
        q.setTarget(versionOnly);

        // Version-only searches are limited to the id of the activity's current version.
        if (versionOnly == SearchQuery.Target.VERSION) {
            q.setVersionIds(new Long[]{Objects.requireNonNull(getVersionSource()).getVersion().getVersionId()});
        }

        executeQuery(q);
    }

    @Override
    public SearchQuery.Target getSearchTarget() {
        return target;
    }
    public void saveState(Bundle outState) {
        // These keys match the ones read in restoreState; the results are wrapped as parcelables.
        outState.putBoolean("STATE_SHOW_NAVIGATION", isNavigationShown());
        outState.putString("STATE_RESULTS_NUMBER_STRING", resultsNumberText);
        outState.putInt("STATE_CURRENT_SEARCH_RESULT_INDEX", currentIndex);
        outState.putInt("STATE_CURRENT_SEARCH_HINT_INDEX", hintIndex);
        outState.putLong("STATE_CURRENT_VERSION_ID", versionId);
        outState.putParcelableArrayList("STATE_CURRENT_SEARCH_RESULTS", (ArrayList) ItemParcel.wrapItems(results));
        outState.putSerializable("STATE_INITIAL_TARGET", getSearchTarget());
    }

    @Override
    public SearchPresenter getSearchPresenter() {
        return (App.getSdkReport());
    }

    @Override
    public VersionedItem getVersionSource() {
        // The activity given to the constructor must implement VersionedItem, or this cast throws.
        return (VersionedItem) activity;
    }

    @Override
    public void clearSearch() {
        // After the superclass clears its state, the bar is hidden and no result is current.
        super.clearSearch();
        setNavigationVisible(false);
        currentIndex = -1;
    }

    public SearchResult getCurrentResult() {
        // Returns null for an empty list or for an index outside 0 to size-1, including -1.
        if (results != null && !results.isEmpty() && currentIndex >= 0 && currentIndex <= results.size()-1) {
            return results.get(currentIndex);
        }
        return null;
    }
    public boolean isNavigationShown() {
        return showNavigation;
    }

    public void updateNavigationButtons() {
        // Does nothing while the bar is hidden. Disabled buttons are dimmed to 0.3 alpha.
        if (isNavigationShown()) {
            boolean hasNext = hasNext();
            boolean hasPrevious = hasPrevious();
            nextButton.setEnabled(hasNext);
            previousButton.setEnabled(hasPrevious);
            nextButton.setAlpha(hasNext ? 1.0f : 0.3f);
            previousButton.setAlpha(hasPrevious ? 1.0f : 0.3f);
            updateResultsText();
        }
    }


    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // The bar has no menu items, so no click is handled.
        return false;
    }

    @SuppressLint("InflateParams")
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent, because it becomes the action mode's custom view.
        View customView = inflater.inflate(R.layout.ab_custom_version_search, null);
        customView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int w = customView.getMeasuredWidth();
                // The listener removes itself once a non-zero width has been measured; until then
                // it runs on every layout pass.
                if (w != 0) {
                    customView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // pad the container so the custom view spans the screen width right of the close
                // button
                w = DeviceUtils.getScreenWidth(activity) - customView.getLeft() - w;

                // Example: a screen width of 1080, a left of 120 and a width of 600 give a right
                // padding of 360.
                View container = customView.findViewById(R.id.version_search_container);
                if (container != null) {
                    container.setPadding(0, 0, w, 0);
                }
            }
        });
        mode.setCustomView(customView);
        // Views are bound and listeners attached before updateNavigationButtons, which uses them.
        bindViews(customView);
        bindClickListeners();
        updateNavigationButtons();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // The listener gets onClosed only if the bar was shown. Clearing results afterwards makes
        // the next applyResult reload the list.
        if (isNavigationShown()) {
            if (listener != null) {
                listener.onClosed();
            }
            setNavigationVisible(false);
        }
        actionMode = null;
        results.clear();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu was not changed.
        return false;
    }


    /**
     * Callbacks for choosing a result, for changes in bar visibility and for the bar closing.
     */
    public interface SearchNavigationListener {
        void onResultSelected(SearchResult result);
        void onVisibilityChanged(boolean visible);
        void onClosed();
    }
}
