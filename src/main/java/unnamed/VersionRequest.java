/*
 * Requests download details for one version from the download host, sending its id, the pak logins
 * and whether reader paks are enabled. It stores the returned token under "Lookup-Version" in that
 * version's keyed store.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.ResultVersion;
import com.cyvotra.mylbw.api.impl.dto.VersionPaksDTO;

public class VersionRequest extends ResponseTask<ResultVersion> {

    private final long versionId;

    public VersionRequest(ApiContext context, long versionId) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        targetClass = ResultVersion.class;
        this.versionId = versionId;
    }

    @Override
    public CacheStore attachError(ApiException e) {
        String errorCode = e.getMessage();
        // Either credential error code returns a new SyncIdleTask built with expiredOverride true,
        // which sets the lifecycle's expired override; other errors go to the base handler.
        if ("wrong.account.credentials".equals(errorCode) ||
                "wrong.credentials".equals(errorCode)) {
            return new SyncIdleTask(getContext(), true);
        }
        return super.attachError(e);
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        request.setHost("download");
        request.setPath("version");
        VersionPaksDTO versionRequest = new VersionPaksDTO();
        versionRequest.setVersionId(versionId);
        versionRequest.setPakLogins(getPakLogins());
        versionRequest.setUseReaderPaks(shouldProcess(FeatureFlag2.READER_PAKS));
        request.setBodyObject(versionRequest);
    }

    @Override
    protected void onParsed(ResultVersion response) {
        getStoreProvider().getKeyedStore(versionId).getPrimary().put("Lookup-Version", response.getToken());
    }

}
