/*
 * Runs a whole-library search as one server request, while a SearchSession2 holds the query, the
 * version ids, the results and the search state. The task loads the session's version ids,
 * registers and starts the session, and sends the query together with those ids. It then fills
 * each result from the versions known here and finishes the session. Errors only mark the session
 * as failed.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.LibrarySearchQueryDTO;
import com.cyvotra.mylbw.api.impl.dto.LibrarySearchResult;
import com.cyvotra.mylbw.model.SearchQuery;
import com.cyvotra.mylbw.model.Version;

import java.util.List;

/**
 * Searches the versions of the whole library on the server (POST {@value #HOST}/{@value #PATH}:
 * LibrarySearchQueryDTO to LibrarySearchResult). The query goes as the version search takes it:
 * plain text of a substring search in angle brackets. Without a connection the task fails and the
 * search ends in its error state.
 */
public class LibrarySearchTask extends ResponseTask<LibrarySearchResult> implements SearchSession2.SearchTask {

    public static final String HOST = "search";
    public static final String PATH = "library";

    private final SearchSession2 searchDelegate;

    LibrarySearchTask(ApiContext context, SearchQuery query) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        // This check runs after the base setup, so a wrong target throws before any session is
        // created.
        if (query.getTarget() != SearchQuery.Target.LIBRARY) {
            throw new IllegalArgumentException("LibrarySearchTask searches the whole library only; use LuceneSearchTask.");
        }
        searchDelegate = new SearchSession2(context, query);
    }

    @Override
    public SearchQuery getQuery() {
        return searchDelegate.getQuery();
    }

    @Override
    public void cancel() {
        abort();
    }

    @Override
    public CacheStore getError() {
        return this;
    }

    @Override
    protected void onConfigure() {
        searchDelegate.loadVersionIds();
    }

    @Override
    public void onStart() {
        super.onStart();
        searchDelegate.register();
    }

    @Override
    protected void doRun() {
        searchDelegate.start();
        super.doRun();
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // Makes the response parse into LibrarySearchResult, and sends the reader's session token
        // with the request.
        targetClass = LibrarySearchResult.class;
        setSessionId(getAuthSession().getToken());
        String query = getQuery().getQueryString();
        // For example, a substring search for abc sends "<abc>"; other search types send the text
        // unchanged.
        if (getQuery().getSearchType() == SearchQuery.SearchType.SUBSTRING) {
            query = "<" + query + ">";
        }
        request.setHost(HOST);
        request.setPath(PATH);
        request.setBodyObject(new LibrarySearchQueryDTO(query, searchDelegate.getVersionIds()));
    }

    /**
     * Completes the results with the titles of the versions known here.
     */
    @Override
    protected void onParsed(LibrarySearchResult response) {
        // A null result list still finishes the session, with no results added. Results whose
        // version is unknown here are added without the copied version data.
        List<SearchResult> results = response.getResult();
        if (results != null) {
            for (SearchResult result : results) {
                Version version = searchDelegate.findVersion(result.getVersionId());
                if (version != null) {
                    searchDelegate.copyVersionInto(result, version);
                }
            }
            searchDelegate.addResults(results);
        }
        searchDelegate.finish();
    }

    @Override
    protected void reportError(ApiException e) {
        searchDelegate.notifyError();
    }

    @Override
    public String getDescription() {
        return searchDelegate.toLogString();
    }

    @Override
    public List<SearchResult> getResult() {
        return searchDelegate.getResult();
    }

    @Override
    public SearchState.SearchTaskState getState() {
        return searchDelegate.getState();
    }

    @Override
    public boolean isFinished() {
        return searchDelegate.isFinished();
    }
}
