/*
 * Fetches the trial-reading description of one version by GET to trialReading/description, with
 * the id in a versionId header. onParsed stores the returned token in that version's shared store,
 * checks the described id, saves the trial page count and queues the description. getNext hands
 * queued descriptions to consumers, and onFinish closes the queue.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.DescriptionPagesProvider;
import com.cyvotra.mylbw.api.impl.dto.OwnedVersionDescriptionDto;
import com.cyvotra.mylbw.api.impl.dto.TrialVersionDescriptionDto;
import com.cyvotra.mylbw.api.impl.dto.TrialVersionDescriptionResult;
import com.cyvotra.mylbw.model.Version;

/**
 * Obtain description for trial version content
 *
 */
public class TrialVersionDescriptionRequest extends BaseTrialRequest<TrialVersionDescriptionResult> {

    private final long versionId;
    /**
     * Filled by onParsed and read by getNext; closed on finish or on an id mismatch.
     */
    private final BlockingItemQueue<TrialVersionDescriptionDto> descriptions = new BlockingItemQueue<TrialVersionDescriptionDto>();

    public TrialVersionDescriptionRequest(ApiContext context, long versionRemoteID) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        versionId = versionRemoteID;
    }

    /**
     * Set tasks parameters to fill request.
     */
    @Override
    protected void buildRequest(ServiceRequest request) {

        setStore(getStoreProvider().getDefaultStore());
        targetClass = TrialVersionDescriptionResult.class;
        request.setMethod(ServiceRequest.HttpMethod.GET);
        request.setHost("trialReading");
        request.setPath("description");
        request.addHeader("versionId", String.valueOf(versionId));
    }

    @Override
    protected void onParsed(TrialVersionDescriptionResult result) {

        // The token is stored before the id check, so it is kept even when the check fails.
        getStoreProvider().getSharedStore(versionId).getPrimary().put("Lookup-Version", result.getToken());
        TrialVersionDescriptionDto objectDesc = result.getDescription();
        if (objectDesc.getVersionId() != versionId) {

            // Example: asking for 5 and getting 7 throws with the message mismatch trial version
            // Id: 5 requested, but server report 7. The queue is closed first.
            String errorDescription = "mismatch trial version Id: " + versionId +
                    " requested";
            errorDescription += ", but server report " + objectDesc.getVersionId();
            descriptions.close();
            throw new RuntimeException(errorDescription);
        }
        DataStore store = getContext().getVersionRepository(); // data base store
        Version version = (Version) store.findById(versionId);
        // The page count is the size of the page-id list, and only the trial_page_count field is
        // written.
        version.setTrialPageCount(objectDesc.getListPageId().size());
        store.updateFields(version, "trial_page_count"); // update information about trial version in DB
        descriptions.put(objectDesc);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        descriptions.close();
    }

    @Override
    public DescriptionPagesProvider getNext() {
        return new DescriptionPagesProvider(descriptions.getNext());
    }

}
