package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.Version;

/**
 * Observer of the library snapshot: loading, and changes of single versions. Called on the main
 * thread.
 */
public interface LibraryListener {

    void onLibraryStarted();

    void onLibraryDone();

    /**
     * A null version means the whole document changed, for example its cover.
     */
    void onVersionChanged(Document document, Version version);

    /**
     * Progress of work on one version of the document, passed as an ErrorResponse.
     */
    void onVersionProgress(Document document, Version version, ErrorResponse progress);
}
