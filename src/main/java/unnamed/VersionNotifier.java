package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ReaderLoginDTO;
import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Pak;
import com.cyvotra.mylbw.model.Version;

/**
 * Tells the screens about version, library, PAK and login events. Activities registered with
 * ContentManager.addActivity receive them as Listener.
 */
public interface VersionNotifier {

    /**
     * Re-reads the version and tells every listener that it changed.
     */
    void onVersionChanged(long versionId);

    /**
     * Events of the app-wide notifier; every one is optional.
     */
    interface Listener {
        default void onVersionChanged(Document document, Version version) {
        }

        default void onVersionFailed(Document document, Version version, ApiException error) {
        }

        default void onVersionOpened(Document document, Version version) {
        }

        default void onVersionOpenError(Document document, Version version, ApiException error) {
        }

        default void onLibrarySynced() {
        }

        default void onSyncUpdated() {
        }

        default void onSyncRefresh() {
        }

        default void onExpiryNotice(String name, String expiresDate) {
        }

        default void onPakAdded(Pak pak, boolean initial) {
        }

        default void onPakRemoved(Pak pak, boolean initial) {
        }

        default void onPakFailed(Pak pak, String error) {
        }

        default void onLoginStarted() {
        }

        default void onLoginCancelled() {
        }

        default void onLoginFinished(ApiException error, ReaderLoginDTO loginData) {
        }

        default void onLogoutFinished(boolean logout) {
        }

        default void onLogoutFailed(ApiException error) {
        }
    }

    /**
     * Passes library events on to a Listener: a finished snapshot is a synced library, and a
     * progress report carrying an error is a failed version.
     */
    class LibraryBridge implements LibraryListener {
        private final Listener listener;

        public LibraryBridge(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onLibraryStarted() {
            // A starting library sync is passed on as a sync update.
            listener.onSyncUpdated();
        }

        @Override
        public void onLibraryDone() {
            // Order: screens get the refresh first, then the finished sync.
            listener.onSyncRefresh();
            listener.onLibrarySynced();
        }

        @Override
        public void onVersionChanged(Document document, Version version) {
            listener.onVersionChanged(document, version);
        }

        @Override
        public void onVersionProgress(Document document, Version version, ErrorResponse progress) {
            // Widened to Object for the type test. A progress report that is not an ApiException
            // reaches no listener.
            Object error = progress;
            if (error instanceof ApiException) {
                listener.onVersionFailed(document, version, (ApiException) error);
            }
        }
    }
}
