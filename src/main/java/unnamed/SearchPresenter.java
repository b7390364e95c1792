package unnamed;

/**
 * The search session the screens present: they start searches, read the current one and the
 * history, and listen for changes. {@link SearchManager} is the implementation.
 */
public interface SearchPresenter extends SearchSession {
}
