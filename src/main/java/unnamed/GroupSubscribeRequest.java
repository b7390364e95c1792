/*
 * Server request that subscribes to an annotation group by its share UUID and reports the outcome
 * for the given group id. buildRequest forms a subscribe call with the share UUID in its body. A
 * parsed result triggers a group-updated notice, and a failure goes either to default handling or
 * to a group-failed notice.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GroupShareUuidDto;
import com.cyvotra.mylbw.api.impl.dto.ResultGroupSubscribeInfo;

public class GroupSubscribeRequest extends ResponseTask<ResultGroupSubscribeInfo> {
    private final String shareUuid;
    private final String groupId;

    public GroupSubscribeRequest(ApiContext context, String shareUuid, String groupId) {
        super(context);
        this.setApiVersion(ServerConfig.ApiVersion.M4);
        this.shareUuid = shareUuid;
        this.groupId = groupId;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        // The store and target class are set at build time, so the response is parsed as
        // ResultGroupSubscribeInfo.
        this.setStore(getStoreProvider().getDefaultStore());
        this.targetClass = ResultGroupSubscribeInfo.class;
        request.setHost("annotations/groups");
        request.setPath("subscribe");
        GroupShareUuidDto dto = new GroupShareUuidDto();
        dto.setShareUuid(this.shareUuid);
        request.setBodyObject(dto);
    }

    @Override
    protected void onParsed(ResultGroupSubscribeInfo info) {
        this.getContext().getReaderListeners().onGroupUpdated(this.groupId);
    }

    @Override
    protected void reportError(ApiException error) {
        // Errors the base already handles keep their default path; all others are reported against
        // this group id.
        if (this.isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            this.getContext().getReaderListeners().onGroupUpdateFailed(this.groupId, error);
        }

    }
}
