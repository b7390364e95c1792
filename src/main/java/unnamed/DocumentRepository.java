package unnamed;

import com.cyvotra.mylbw.model.Document;

import java.util.List;

public interface DocumentRepository extends DataStore<Document> {

    /**
     * Get documents by parent (folder) id
     */
    List<Document> findByFolder(long parentId);

    /**
     * Get list of favorite document IDs
     */
    List<Long> findFavoriteIds();

    /**
     * Get list of IDs of documents marked as offline content
     */
    List<Long> findOfflineIds();

    /**
     * Get list of documents marked as favorite content
     */
    List<Document> findFavorites();
    boolean isFavoriteLoaded();
    void markFavorites(List<Long> docIds);

    /**
     * Get list of document IDs which marked as "hidden"
     */
    List<Long> findHiddenIds();
}
