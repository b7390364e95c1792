/*
 * Contract for a search session: search returns a SearchState, listeners receive a SearchState on
 * each event, and current and queries expose the session's state.
 */
package unnamed;

import com.cyvotra.mylbw.model.SearchQuery;

import java.util.List;

public interface SearchSession {
  public interface Listener {
    void onOpen(SearchState state);
    void onClose(SearchState state);
    void onUpdate(SearchState state);
    void onError(SearchState state);
  }

  SearchState search(SearchQuery query);
  void close();

  void addListener(Listener listener);
  void removeListener(Listener listener);

  SearchState current();
  List<SearchQuery> queries();
}
