package unnamed;

import com.cyvotra.mylbw.model.Document;

import java.util.List;

public interface DocumentRepository extends DataStore<Document> {
    /**
     * Get documents of a category
     */
    List<Document> findByCategory(long categoryId);
    /**
     * Get IDs of documents whose cover must be loaded again
     */
    List<Long> findIdsNeedingCoverUpdate();
    /**
     * Get IDs of documents whose description is not updated yet
     */
    List<Long> findIdsNotUpdated();
    /**
     * Get documents that are in no category
     */
    List<Document> findUncategorized();
    boolean hasNotUpdated();
    void deleteByIds(List<Long> documentIds);
    /**
     * Get IDs of all documents
     */
    List<Long> findAllIds();
}
