package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

/**
 * Changes and failures of one document's versions, as the document screens listen for them
 * through ContentManager.addListener.
 */
public final class DocumentEvents {

    private DocumentEvents() {
    }

    /**
     * Adds a failure callback to the content listener. Reloads are ignored by default.
     */
    public interface Listener extends ContentManager.Listener {

        void onDocumentFailed(Document document, Version version, ApiException error);

        @Override
        default void onContentReloaded() {
        }

        /**
         * A progress report that carries an error is a failure of that version.
         */
        @Override
        default void onVersionProgress(Document document, Version version, ErrorResponse progress) {
            // Only ApiException instances count as failures; other reports and null are passed
            // over.
            Object error = progress;
            if (error instanceof ApiException) {
                onDocumentFailed(document, version, (ApiException) error);
            }
        }
    }

    /**
     * Empty callbacks. Failures still reach onDocumentFailed through the interface's
     * onVersionProgress default.
     */
    public static class ListenerAdapter implements Listener {
        @Override
        public void onDocumentChanged(Document document, Version version) {
        }

        @Override
        public void onDocumentFailed(Document document, Version version, ApiException error) {
        }
    }
}
