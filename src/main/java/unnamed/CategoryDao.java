package unnamed;

import com.cyvotra.mylbw.model.Category;

import java.util.List;

public interface CategoryDao extends DataStore<Category> {
    void removeCustomLinks();

    void removeRemoteLinks();

    List<Category> getRemoteCategories();

    boolean isCustomChanged();

    void setCustomChanged(boolean changed);

    void linkCategory(long categoryId, long bookId);

    void unlinkCategory(long categoryId, long bookId);

    Category createCustomCategory(String name);

    void deleteCustomCategory(long categoryId);

    void setCustomTimestamp(long timestamp);

    int countCustomForDocument(long documentId);

    List<Category> getAllCategories();

    List<Category> getCategoriesWithLinks();

    List<Category> getCustomCategories();

    List<Category> getCustomCategoriesForDocument(long documentId);

    /**
     * When isCustomChanged is true and this returns 0, SyncIdleTask forces a category resync for an
     * account with a non-empty token.
     */
    long getCustomTimestamp();
}
