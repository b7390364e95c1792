package unnamed;

import com.cyvotra.mylbw.model.Document;
import com.cyvotra.mylbw.model.ReadRightNotification;
import com.cyvotra.mylbw.model.Version;

import java.util.List;

/**
 * Read view of the library snapshot: documents and versions per reading position, the category
 * sections and read-right notifications.
 */
public interface LibraryContract {

    /**
     * Lookups by reading position in the current snapshot.
     */
    Document getDocument(ReadingPosition position);

    List<Version> getVersions(ReadingPosition position);

    ReadRightNotification getReadRightNotification(ReadingPosition position);

    boolean hasCategories();

    List<Version> getVersionList();

    List<DocumentSortSpec> getCategories();

    /**
     * Registered listeners receive the calls of LibraryListener.
     */
    void addListener(LibraryListener listener);

    void removeListener(LibraryListener listener);

    void loadIfNeeded();
}
