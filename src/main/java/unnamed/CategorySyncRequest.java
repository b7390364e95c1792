/*
 * Synchronizes the user's custom categories with the synchro host's synchronization path, sending
 * the local custom timestamp. onParsed decides by the server's timestamp. Zero means the server
 * holds no state, so pending local changes are sent by a separate FullSyncTask. Otherwise the
 * remote state is applied when nothing has been synced locally yet, or when the server is newer
 * and nothing changed locally. Applying merges categories by name, rebuilds every document link
 * and clears the changed flag.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.CustomCategoryDTO;
import com.cyvotra.mylbw.api.impl.dto.ResultCategoriesState;
import com.cyvotra.mylbw.api.impl.dto.TimestampDTO;
import com.cyvotra.mylbw.api.impl.dto.UserCategoriesDTO;
import com.cyvotra.mylbw.model.Category;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategorySyncRequest extends ResponseTask<ResultCategoriesState> {

    public CategorySyncRequest(ApiContext context) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        targetClass = ResultCategoriesState.class;
        setStore(getStoreProvider().getDefaultStore());
        request.setHost("synchro");
        request.setPath("synchronization");
        request.setBodyObject(new TimestampDTO(getContext().getCategoryDao().getCustomTimestamp()));
    }

    /**
     * Returns true when there is no device id, or when local changes are pending after an earlier
     * sync (timestamp not 0). Example: local changes with timestamp 0 are not skipped, so a first
     * sync still runs.
     */
    @Override
    protected boolean shouldSkip() {
        String deviceId = getContext().getServerConfig().getDeviceId();
        boolean fullSyncRequired = getContext().getCategoryDao().isCustomChanged();
        long timestamp = getContext().getCategoryDao().getCustomTimestamp();

        return deviceId == null || deviceId.isEmpty() ||
                (fullSyncRequired && timestamp != 0);
    }

    @Override
    protected void onParsed(ResultCategoriesState categoriesState) {
        CategoryDao categoryDao = getContext().getCategoryDao();

        boolean fullSyncRequired = categoryDao.isCustomChanged();
        // A server timestamp of 0 is read as no stored remote state; without local changes nothing
        // happens.
        if (categoriesState.timestamp == 0) {
            if (fullSyncRequired) {
                startFullSync();
            }
        } else {
            // Example: local 100, server 150 and no pending changes applies the state and stores
            // 150. Pending changes block it unless the local timestamp is still 0.
            long timestamp = categoryDao.getCustomTimestamp();
            // apply the remote state if nothing was synced yet or the server state is newer
            if (timestamp == 0 || ((!fullSyncRequired) && categoriesState.timestamp > timestamp)) {
                applyUserCategories(categoriesState.getState());
                categoryDao.setCustomTimestamp(categoriesState.timestamp);
            }
        }

    }

    /**
     * Parses the JSON state, merges it into the local custom categories and relinks documents.
     * Each category's position in the remote array becomes its order.
     */
    private void applyUserCategories(String state) {
        CategoryDao categoryDao = getContext().getCategoryDao();

        UserCategoriesDTO remoteState = JsonParser.fromJson(state, UserCategoriesDTO.class);

        List<CustomCategoryDTO> userCategories = new ArrayList<CustomCategoryDTO>();

        if (remoteState.getUserCategories() != null) {
            // initialize and enumerate categories
            for (int i = 0; i < remoteState.getUserCategories().length; i++) {
                CustomCategoryDTO category = remoteState.getUserCategories()[i];
                category.setOrderliness(i);
                userCategories.add(category);
            }
        }

        List<Category> nextCategories = new ArrayList<Category>();
        List<Category> localState = new ArrayList<Category>(categoryDao.getCustomCategories());
        // All links are dropped before the merge and rebuilt from the remote document lists below,
        // so documents not listed remotely end up unlinked.
        categoryDao.removeCustomLinks();
        List<Category> defunct = new ArrayList<Category>();

        // match local and remote categories
        for (Category local: localState) {
            boolean similiarFound = false;
            // The loop does not stop at a match. A remote name given twice is consumed twice by
            // the same local category, which keeps the later order and is added to nextCategories
            // twice.
            for (Iterator<CustomCategoryDTO> iterator = userCategories.iterator(); iterator.hasNext(); ) {
                CustomCategoryDTO category = iterator.next();
                if (category.getName().equals(local.getName())) {
                    local.setName(category.getName());
                    local.setOrder(category.getOrderliness());
                    categoryDao.save(local);
                    nextCategories.add(local);
                    iterator.remove();
                    similiarFound = true;
                }
            }

            if (!similiarFound) {
                defunct.add(local);
            }
        }
        // remaining items are new categories
        for (CustomCategoryDTO category: userCategories) {
            Category e = toCategory(category);
            categoryDao.save(e);
            nextCategories.add(e);
        }
        // local categories missing on the server are deleted
        for (Category category: defunct) {
            categoryDao.deleteCustomCategory(category.getId());
        }

        // assign documents to categories
        if (remoteState.getUserCategories() != null) {
            for (CustomCategoryDTO source: remoteState.getUserCategories()) {
                Long[] docs = source.getDocuments();
                if (docs == null) {
                    continue;
                }

                for (Long docId: docs) {
                    // findCategoryId returns the id of the first category in nextCategories with
                    // that name, or -1 when none has it.
                    categoryDao.linkCategory(findCategoryId(source.getName(), nextCategories), docId);
                }
            }
        }

        // Cleared last, after saves, deletions and links, so shouldSkip and onParsed see no
        // pending local changes next time.
        categoryDao.setCustomChanged(false);

    }


    private Category toCategory(CustomCategoryDTO category) {
        Category e = new Category();
        e.setName(category.getName());
        e.setOrder(category.getOrderliness());

        return e;
    }

    private long findCategoryId(String categoryName, List<Category> defaults) {
        for (Category category: defaults) {
            if (category.getName().equals(categoryName)) {
                return category.getId();
            }
        }

        return -1;
    }

    /**
     * Sends the local categories to the server as a separate task on the task runner.
     */
    private void startFullSync() {
        FullSyncTask syncCategories = new FullSyncTask(getContext(), true);
        getContext().getEntityStore().execute(syncCategories);
    }

}
