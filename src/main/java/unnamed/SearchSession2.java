/*
 * Tracks one search: its query, the version ids it covers, the collected results and a lifecycle
 * state, and reports each change to the search listeners from the context. Construction marks the
 * session CREATED and opens it. loadVersionIds fills the ids for the query target, start moves the
 * state to RUN, and addResults gathers hits. finish sorts the hits by score, marks SUCCESS, stores
 * the query in the search history and closes the session; notifyError moves to ERROR instead.
 * create picks the concrete search task for a target.
 */
package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;
import com.cyvotra.mylbw.model.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SearchSession2 implements SearchState {
    /**
     * Null results sort first, then higher scores come before lower ones: scores 0.2 and 0.9 sort
     * as 0.9, then 0.2.
     */
    private static final Comparator<SearchResult> SCORE_COMPARATOR = new Comparator<SearchResult>() {
        @Override
        public int compare(SearchResult first, SearchResult second) {
            if (first == null) {
                return second == null ? 0 : -1;
            } else {
                return second == null ? 1 : -Float.valueOf(first.getScore()).compareTo(Float.valueOf(second.getScore()));
            }
        }
    };
    private final ApiContext context;
    private final VersionRepository versionRepository;
    private List<Long> versionIds;
    private final SearchQuery query;
    private final List<SearchResult> results = new ArrayList<>();
    private SearchState.SearchTaskState state;
    private final CompositeListener2 searchRegistry;

    SearchSession2(ApiContext context, SearchQuery query) {
        this.state = SearchState.SearchTaskState.CREATED;
        this.context = context;
        this.versionRepository = context.getVersionRepository();
        this.searchRegistry = context.getSearchListeners();
        this.query = query;
        switch (query.getTarget()) {
            // DESKTOP and LIBRARY queries drop their version ids and then fall through, so every
            // target gets the current date and is opened.
            case DESKTOP:
            case LIBRARY:
                query.setVersionIds(null);
            default:
                this.query.setDate(new Date());
                this.searchRegistry.onOpen(this);
        }
    }

    public static SearchSession2.SearchTask create(ApiContext context, SearchQuery query) {
        switch (query.getTarget()) {
            // VERSION and DESKTOP share the Lucene task; any target other than these and LIBRARY
            // is rejected.
            case VERSION:
            case DESKTOP:
                return new LuceneSearchTask(context, query);
            case LIBRARY:
                return new LibrarySearchTask(context, query);
            default:
                throw new IllegalArgumentException("unsupported search query target");
        }
    }

    private void persistQuery() {
        int historySize = this.context.getServerConfig().getSearchHistorySize();
        SearchStore history = this.context.getSearchStore();
        // A stored query matches only when query string, version id string, search type and target
        // are all the same.
        SearchQuery stored = history.find(this.query.getQueryString(), this.query.getVersionIdString(), this.query.getSearchType(), this.query.getTarget());
        if (stored != null) {
            // A match only has its date refreshed, so a repeated search keeps a single history
            // entry.
            stored.setDate(this.query.getDate());
        } else {
            stored = this.query;
        }

        history.save(stored);
        // Trimming runs after the save, using the history size from the server config.
        history.trim(historySize);
    }

    Version findVersion(long versionId) {
        return this.versionRepository.findById(Long.valueOf(versionId));
    }

    @Override
    public void cancel() {
    }

    void copyVersionInto(SearchResult result, Version version) {
        result.setVersionId(version.getVersionId());
        result.setVersionTitle(version.getTitle());
        result.setVersionShortTitle(version.getTitleshort());
        result.setDocumentId(version.getDocumentId());
        result.setShortEditionName(version.getEditionShort());
    }

    void addResults(List<SearchResult> found) {
        this.results.addAll(found);
    }

    public String getQueryString() {
        return this.query.getQueryString();
    }

    @Override
    public SearchQuery getQuery() {
        return this.query;
    }

    public String toLogString() {
        return "target:" + this.getQuery().getTarget() + ";query:" + this.getQueryString() + ";ids:" + JsonParser.toJson(this.getVersionIds());
    }

    /**
     * Null until loadVersionIds has set it for a supported target.
     */
    public List<Long> getVersionIds() {
        return this.versionIds;
    }

    void loadVersionIds() {
        List<Long> ids;
        // VERSION uses the query's own ids as a fixed-size list view, DESKTOP collects the ids of
        // versions on the desk, and LIBRARY uses the trial downloaded ids. Any other target leaves
        // versionIds unchanged, which is null if it was never set.
        switch (this.query.getTarget()) {
            case VERSION:
                ids = Arrays.asList(this.query.getVersionIds());
                break;
            case DESKTOP:
                this.versionIds = new ArrayList<>();
                for (Version version : this.versionRepository.getOnDesk()) {
                    this.versionIds.add(Long.valueOf(version.getVersionId()));
                }
                return;
            case LIBRARY:
                ids = this.versionRepository.getTrialDownloadedIds();
                break;
            default:
                return;
        }
        this.versionIds = ids;
    }

    @Override
    public List<SearchResult> getResult() {
        // The live list is returned, so callers see later additions and the sort done by finish.
        return this.results;
    }

    @Override
    public SearchState.SearchTaskState getState() {
        return this.state;
    }

    @Override
    public boolean isFinished() {
        return this.state.isTerminal();
    }

    protected void notifyError() {
        this.state = SearchState.SearchTaskState.ERROR;
        this.searchRegistry.onError(this);
    }

    void register() {
        this.searchRegistry.onUpdate(this);
    }

    void finish() {
        // Sorting happens before the state change and the close notice, so listeners see the
        // results already ordered.
        Collections.sort(this.results, SCORE_COMPARATOR);
        this.state = SearchState.SearchTaskState.SUCCESS;
        this.persistQuery();
        this.searchRegistry.onClose(this);
    }

    void start() {
        this.state = SearchState.SearchTaskState.RUN;
        this.searchRegistry.onUpdate(this);
    }

    public interface SearchTask extends SearchState {
        CacheStore getError();
    }
}
