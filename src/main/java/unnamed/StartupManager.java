package unnamed;

import de.welralia.lookup.App;

/**
 * Start-up work of the library screen: updates the catalogue and brings the news up to date.
 * It runs once per process, on the first fresh library screen.
 */
public final class StartupManager {

    private static StartupManager instance;

    private boolean started;

    private StartupManager() {
    }

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized StartupManager getInstance() {
        if (instance == null) {
            instance = new StartupManager();
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        // Set before the calls, so a failing update is not retried in this process.
        started = true;
        App.getCatalog().update(false);
        App.getNews().syncIfStale(App.getAppContext());
    }
}
