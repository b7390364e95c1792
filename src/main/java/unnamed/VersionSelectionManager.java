package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.cyvotra.mylbw.model.Version;

import de.welralia.lookup.App;

/**
 * Tracks the active (on-desk) versions of the library screen and, while armed, opens the version
 * that was chosen for reading as soon as its download has finished.
 */
public class VersionSelectionManager {

    private static final String STATE_ACTIVE = "STATE_SELECTION_ACTIVE";
    private static final String STATE_VERSION = "STATE_SELECTION_VERSION";

    public interface OpenCallback {
        void onVersionChanged(Version version);
    }

    private final Activity activity;
    private OpenCallback openCallback;
    private boolean active;
    private boolean paused;
    // The version waiting to be opened, -1 for none.
    private long selectedVersionId = -1;

    public VersionSelectionManager(Activity activity) {
        this.activity = activity;
    }

    public void setOpenCallback(OpenCallback openCallback) {
        this.openCallback = openCallback;
    }

    /**
     * Arms or disarms the automatic opening of the selected version.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Remembers the version to open once it is downloaded.
     */
    public void select(long versionId) {
        selectedVersionId = versionId;
        // Tries at once, so a version that is already downloaded opens without waiting for another
        // refresh.
        refresh();
    }

    // Whether the version is active, that is on the desk.
    public boolean isActive(long versionId) {
        Version version = App.getSdkCache().getVersion(versionId);
        // A version that is not cached counts as not active.
        return version != null && version.isOnDesk();
    }

    /**
     * Opens the selected version when it is ready, unless disarmed or paused.
     */
    public void refresh() {
        // Each early return keeps the selection, so a later refresh can still open it.
        if (!active || paused || selectedVersionId < 0 || openCallback == null || activity.isFinishing()) {
            return;
        }
        Version version = App.getSdkCache().getVersion(selectedVersionId);
        // A version not cached yet or not downloaded stays selected.
        if (version != null && version.isDownloaded()) {
            // Cleared before the callback, so a refresh from inside the callback does not open the
            // version again.
            clear();
            openCallback.onVersionChanged(version);
        }
    }

    public void clear() {
        selectedVersionId = -1;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void saveState(Bundle outState) {
        // paused and the callback are not saved; a new instance starts unpaused and without a
        // callback.
        outState.putBoolean(STATE_ACTIVE, active);
        outState.putLong(STATE_VERSION, selectedVersionId);
    }

    public void restoreState(Bundle savedState) {
        // Without saved values, active keeps its current value and the selection falls back to
        // none.
        active = savedState.getBoolean(STATE_ACTIVE, active);
        selectedVersionId = savedState.getLong(STATE_VERSION, -1);
    }
}
