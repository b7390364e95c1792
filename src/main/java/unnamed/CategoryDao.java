package unnamed;

import com.cyvotra.mylbw.model.Category;

import java.util.List;

public interface CategoryDao extends DataStore<Category> {
    void reset();

    void refresh();

    List<Category> getRootCategories();

    boolean isSynced();

    void setSynced(boolean sync);

    void link(long link, long category);

    void unlink(long link, long category);

    Category findByName(String categoryName);

    void delete(long id);

    void expand(long categoryId);

    int countChildren(long parentId);

    List<Category> getAll();

    List<Category> getLeaves();

    List<Category> getChildren(long parentId);

    /**
     * When isSynced is true and this returns 0, SyncIdleTask forces a category resync for an
     * account with a non-empty token.
     */
    long getLastUpdated();
}
