/*
 * Asks the "security" host's "version" path whether a version can be read, and stores the returned
 * token under "Lookup-Version" in that version's keyed store.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ResultVersion;
import com.cyvotra.mylbw.api.impl.dto.VersionTrialPaksDTO;
import com.cyvotra.mylbw.model.Version;

import java.util.Objects;

/**
 * Request checks the version accessibility and receives version lookup token
 */
public class VersionTrialPaksRequest extends ResponseTask<ResultVersion> {

    private final long versionId;

    public VersionTrialPaksRequest(ApiContext context, long versionId) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        targetClass = ResultVersion.class;
        this.versionId = versionId;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        request.setHost("security");
        request.setPath("version");
        // Throws NullPointerException when the version is not in the repository.
        Version version = Objects.requireNonNull(getContext().getVersionRepository().findById(versionId));
        // Trial only when trial reading is set and the reader is not the owner. For an owner with
        // the trial flag, the result is false, so pak logins and the reader-pak flag are sent.
        boolean trialVersion = version.isTrialReading() && !version.isOwner();
        VersionTrialPaksDTO data = new VersionTrialPaksDTO();
        data.setVersionId(versionId);
        data.setTrial(trialVersion);
        if (!trialVersion) {
            data.setPakLogins(getPakLogins());
            data.setUseReaderPaks(shouldProcess(FeatureFlag2.READER_PAKS));
        }
        request.setBodyObject(data);
    }

    @Override
    protected void onParsed(ResultVersion result) {
        getStoreProvider().getKeyedStore(versionId).getPrimary().put("Lookup-Version", result.getToken());
    }
}
