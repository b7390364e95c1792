package unnamed;

import com.cyvotra.mylbw.api.impl.dto.CustomCategoryDTO;
import com.cyvotra.mylbw.api.impl.dto.ResultCategoriesTimestamp;
import com.cyvotra.mylbw.api.impl.dto.UserCategoriesDTO;
import com.cyvotra.mylbw.model.Category;
import com.cyvotra.mylbw.model.Document;

import java.util.List;

/**
 * Sends the whole state of the custom categories, each with its documents, to the server
 * (synchro/save with a {@link UserCategoriesDTO}). The server answers the time of the state it
 * keeps, which becomes the local category timestamp; the local changes then count as synced.
 * Without force it runs only while local changes are pending.
 */
public class FullSyncTask extends ResponseTask<ResultCategoriesTimestamp> {

    private final boolean force;

    public FullSyncTask(ApiContext context, boolean force) {
        super(context);
        this.force = force;
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        targetClass = ResultCategoriesTimestamp.class;
        setStore(getStoreProvider().getDefaultStore());
        request.setHost("synchro");
        request.setPath("save");
        List<Category> categories = getContext().getCategoryDao().getCustomCategories();
        CustomCategoryDTO[] items = new CustomCategoryDTO[categories.size()];
        // One item per custom category, carrying its documents' ids; a category with no documents
        // sends an empty array.
        for (int i = 0; i < items.length; i++) {
            List<Document> documents = getContext().getDocumentRepository().findByCategory(categories.get(i).getId());
            Long[] documentIds = new Long[documents.size()];
            for (int j = 0; j < documentIds.length; j++) {
                documentIds[j] = documents.get(j).getDocumentId();
            }
            items[i] = new CustomCategoryDTO();
            items[i].setName(categories.get(i).getName());
            // The category's order goes to the server as orderliness.
            items[i].setOrderliness(categories.get(i).getOrder());
            items[i].setDocuments(documentIds);
        }
        UserCategoriesDTO body = new UserCategoriesDTO();
        body.setUserCategories(items);
        request.setBodyObject(body);
    }

    @Override
    protected boolean shouldSkip() {
        String deviceId = getContext().getServerConfig().getDeviceId();
        // Without a device id nothing is sent, even when forced.
        return deviceId == null || deviceId.isEmpty() || (!force && !getContext().getCategoryDao().isCustomChanged());
    }

    @Override
    protected void onParsed(ResultCategoriesTimestamp result) {
        CategoryDao categoryDao = getContext().getCategoryDao();
        // The server's timestamp, not the local clock, becomes the custom category timestamp.
        categoryDao.setCustomTimestamp(result.getTimestamp());
        // Cleared only here, once an answer is parsed, so a send that gets no answer leaves the
        // changes pending for the next run.
        categoryDao.setCustomChanged(false);
    }
}
