/*
 * Tracks one search at a time for the session and exposes it as the current SearchState. search
 * checks the query, then, under the object lock, either returns the running search when the query
 * is equal or replaces it. To replace it, search cancels the old search, waits through the entity
 * store's awaitCompletion, and starts a new one with SearchSession2.create and submitRequest.
 * close cancels and clears the running search under the same lock. Listener calls go to the
 * session's search listeners, and document-open events from the content repository are passed to
 * the search store.
 */
package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;

import java.util.List;

public class SearchManager extends BaseService implements SearchPresenter {

    private final CompositeListener2 listenerRegistry;
    private final SearchStore searchStore;

    private SearchSession2.SearchTask currentSearch;

    public SearchManager(ApiContext sessionManager) {
        super(sessionManager);
        listenerRegistry = sessionManager.getSearchListeners();
        searchStore = sessionManager.getSearchStore();
        // Field initializers run before this constructor body, so versionListener is already set
        // when it is registered.
        sessionManager.getContentRepository().addListener(versionListener);
    }

    private final ContentRepository.ContentListener versionListener = new VersionCallbackBase() {
        @Override
        public void onDocumentOpened(long documentId) {
            searchStore.onDocumentOpened(documentId);
        }
    };

    @Override
    public void close() {
        synchronized (this) {
            if (currentSearch != null) {
                currentSearch.cancel();
                currentSearch = null;
            }
        }
    }

    @Override
    public SearchState search(SearchQuery searchQuery) {
        if (searchQuery.getQueryString() == null) {
            throw new NullPointerException("searchString can not be null");
        }
        // Version ids may be null only when the target is multiversion.
        if (!searchQuery.getTarget().isMultiversion() && searchQuery.getVersionIds() == null) {
            throw new NullPointerException("versionIdList can not be null");
        }

        synchronized (this) {
            if (currentSearch != null) {
                // An equal query gets the running search back instead of a duplicate.
                if (searchQuery.equals(currentSearch.getQuery())) {
                    return currentSearch;
                } else {
                    currentSearch.cancel();
                    try {
                        // An interrupt is only logged; the old search is still dropped and a new
                        // one started.
                        getSession().getEntityStore().awaitCompletion(currentSearch.getError());
                    } catch (InterruptedException e) {
                        logger.warn("interrupted", e);
                    }
                    currentSearch = null;
                }
            }
            currentSearch = SearchSession2.create(getSession(), searchQuery);
            submitRequest(currentSearch.getError());
            return currentSearch;
        }
    }

    @Override
    public void addListener(Listener listener) {
        listenerRegistry.addListener(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listenerRegistry.removeListener(listener);
    }

    @Override
    public SearchState current() {
        return currentSearch;
    }

    @Override
    public List<SearchQuery> queries() {
        return searchStore.getQueries();
    }
}
