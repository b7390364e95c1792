/*
 * Downloads the description of one version, records its page count in the version store, and
 * passes the description to readers through a blocking queue. buildRequest sends a GET scoped to a
 * store keyed by the version id. onParsed checks that the server answered for that id, updates
 * page_count, and puts the description in the queue. getNext takes it from the queue wrapped in a
 * DescriptionPagesProvider.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.DescriptionPagesProvider;
import com.cyvotra.mylbw.api.impl.dto.OwnedVersionDescriptionDto;
import com.cyvotra.mylbw.api.impl.dto.OwnedVersionDescriptionResult;
import com.cyvotra.mylbw.model.Version;

public class VersionDescriptionTask extends BaseTrialRequest<OwnedVersionDescriptionResult> {

    /**
     * Shared between the parse callback and getNext callers; it is closed on an id mismatch and
     * again in onFinish.
     */
    private final BlockingItemQueue<OwnedVersionDescriptionDto> pageQueue = new BlockingItemQueue<OwnedVersionDescriptionDto>();
    private final long versionId;

    public VersionDescriptionTask(ApiContext kb, long versionId) {
        super(kb);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.versionId = versionId;
    }

    @Override
    protected void buildRequest(ServiceRequest bb) {
        targetClass = OwnedVersionDescriptionResult.class;
        setStore(getStoreProvider().getKeyedStore(versionId));
        bb.setMethod(ServiceRequest.HttpMethod.GET);
        bb.setHost("download");
        bb.setPath("description");
    }

    @Override
    protected void onParsed(OwnedVersionDescriptionResult data) {
        OwnedVersionDescriptionDto description = data.getDescription();
        // A reply for another id, for example 7 when 5 was requested, closes the queue and throws,
        // leaving the stored version unchanged.
        if (description.getVersionId().longValue() != versionId) {
            String error = "mismatch version Id: " + versionId + " requested";
            error += ", but server report " + description.getVersionId();
            pageQueue.close();
            throw new RuntimeException(error);
        }
        else {
            // update version pages count
            DataStore cacheStore = getContext().getVersionRepository();
            Version version = (Version) cacheStore.findById(versionId);
            // The page count is the number of listed page ids, and only the page_count column is
            // written.
            version.setPageCount(description.getListPageId().size());
            cacheStore.updateFields(version, "page_count");

            pageQueue.put(description);
        }

    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Closing in onFinish releases getNext callers even when no description arrived.
        pageQueue.close();
    }

    @Override
    public DescriptionPagesProvider getNext() {
        // Each call takes the next entry from the shared queue and wraps it for page access.
        return new DescriptionPagesProvider(pageQueue.getNext());
    }

}
