package unnamed;

import android.app.Activity;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

import java.util.List;

/**
 * Library content as the screens hold it: documents and versions per reading position, change
 * notifications, and the activities that get version and sync events (VersionNotifier.Listener).
 */
public interface ContentManager {

    /**
     * An activity implementing VersionNotifier.Listener gets the library events until it is
     * removed.
     */
    void addActivity(Activity activity);

    /**
     * Ends the events that addActivity started for the activity.
     */
    void removeActivity(Activity activity);

    void addListener(LibraryListener listener);

    void removeListener(LibraryListener listener);

    // True once the first library snapshot is there.
    boolean isLoaded();

    Document getDocument(ReadingPosition position);

    List<Version> getVersions(ReadingPosition position);

    /**
     * The last downloaded version of the position; null when none is, or, with isExtMode, while
     * another version is still downloading.
     */
    Version findDownloadedVersion(ReadingPosition position, boolean isExtMode);

    /**
     * Re-reads the version and tells the listeners.
     */
    void onVersionChanged(long versionId);

    /**
     * Maps the library callbacks onto two. A finished library load becomes onContentReloaded and a
     * version change becomes onDocumentChanged. Start and progress events are ignored.
     */
    interface Listener extends LibraryListener {

        void onContentReloaded();

        void onDocumentChanged(Document document, Version version);

        @Override
        default void onLibraryStarted() {
        }

        @Override
        default void onLibraryDone() {
            onContentReloaded();
        }

        @Override
        default void onVersionChanged(Document document, Version version) {
            onDocumentChanged(document, version);
        }

        @Override
        default void onVersionProgress(Document document, Version version, ErrorResponse progress) {
        }
    }

    /**
     * Its callbacks do nothing; extend it and override only the ones needed.
     */
    class SimpleListener implements Listener {
        @Override
        public void onContentReloaded() {
        }

        @Override
        public void onDocumentChanged(Document document, Version version) {
        }
    }
}
