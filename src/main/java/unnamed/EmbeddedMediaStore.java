package unnamed;

import com.cyvotra.mylbw.model.EmbeddedMedia;

import java.util.List;

/**
 * Data store for embedded media.
 */
public interface EmbeddedMediaStore extends DataStore<EmbeddedMedia> {
    /**
     * Add the embedded media.
     */
    void addRange(long embeddedMediaId, long parentId);

    /**
     * Find the embedded media IDs by parent media ID.
     */
    List<Long> getIdsByParent(long parentId);

    /**
     * Delete all embedded media.
     */
    void deleteAll();

    /**
     * Delete the embedded media by ID.
     */
    void deleteById(long id);
}
