/*
 * Base class for search screens. Subclasses supply the search session, the target, the version
 * source and how a picked result is applied. This class turns text into a SearchQuery and reads
 * results back from the session's current state. Every new query closes the running search first.
 */
package unnamed;

import android.text.TextUtils;

import com.cyvotra.mylbw.model.SearchQuery;

import de.welralia.lookup.ui.fragment.search.SearchFragment;

import java.util.List;
import java.util.Objects;

public abstract class SearchController {
    public List<SearchResult> getResults() {
        SearchState state = getSearchState();

        // Returns null when there is no state and also when the state has no results.
        return state != null && state.hasResults() ? state.getResult() : null;
    }

    public abstract SearchQuery.Target getSearchTarget();

    public abstract void applyResult(SearchResult result, boolean isBookSource);

    public void showSearchFragment(androidx.fragment.app.FragmentManager fm, boolean isBookResult, String title) {
        SearchFragment.showSearch(fm, isBookResult, title);
    }

    public SearchQuery getSearchQuery() {
        SearchState state = getSearchState();

        return state != null ? state.getQuery() : null;
    }

    public SearchState getSearchState() {
        return getSearchPresenter().current();
    }

    public abstract SearchSession getSearchPresenter();

    public void executeQuery(SearchQuery query) {
        clearSearch();
        getSearchPresenter().search(query);
    }

    public abstract VersionedItem getVersionSource();

    public void search(String text, SearchQuery.SearchType searchType, SearchQuery.Target target) {
        // Null or empty text starts nothing and leaves the previous search open.
        if (!TextUtils.isEmpty(text)) {
            SearchQuery query = new SearchQuery();
            query.setQueryString(text);
            query.setSearchType(searchType);
            query.setTarget(target);

            if (target == SearchQuery.Target.VERSION) {
                // A version search is limited to the one current version, and requireNonNull
                // throws if no version source is available.
                query.setVersionIds(new Long[]{Objects.requireNonNull(getVersionSource()).getVersion().getVersionId()});
            }

            executeQuery(query);
        }
    }

    public void clearSearch() {
        getSearchPresenter().close();
    }
}
