package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;

import java.util.List;

/**
 * The observable state of one search run: its query, its results and where it is in its run.
 */
public interface SearchState {

    /**
     * isTerminal counts only SUCCESS and ERROR, so a new end state has to be added there as well.
     */
    enum SearchTaskState {
        CREATED,
        RUN,
        SUCCESS,
        ERROR;

        /**
         * True once the run has ended, with or without success.
         */
        public boolean isTerminal() {
            return this == SUCCESS || this == ERROR;
        }
    }

    SearchQuery getQuery();

    List<SearchResult> getResult();

    SearchTaskState getState();

    boolean isFinished();

    /**
     * Stops the run; results found so far are kept.
     */
    void cancel();

    /**
     * True when the run has ended successfully, so its result list is complete (it may be empty).
     */
    default boolean hasResults() {
        // ERROR gives false even though cancel keeps the results found so far.
        return getState() == SearchTaskState.SUCCESS;
    }
}
