/*
 * Sends a share uuid in the request body to ask for the group subscription behind that share, and
 * hands the group and share names to the reader service, or hands it the error when the base task
 * does not handle it by default.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GroupShareUuidDto;
import com.cyvotra.mylbw.api.impl.dto.ResultGroupSubscribeInfo;

import java.util.Objects;

public class GroupSubscribeTask extends ResponseTask<ResultGroupSubscribeInfo> {

    private final String shareUuid;

    public GroupSubscribeTask(ApiContext context, String shareUuid) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.shareUuid = shareUuid;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setServerUrl(getServerConfig().getPrimaryHost());
        targetClass = ResultGroupSubscribeInfo.class;
        request.setHost("annotations/groups");
        request.setPath("subscribeInfo");
        GroupShareUuidDto share = new GroupShareUuidDto();
        share.setShareUuid(shareUuid);
        request.setBodyObject(share);
    }

    @Override
    protected void onParsed(ResultGroupSubscribeInfo result) {
        // A response without a subscribe block throws NullPointerException here, and the reader
        // service is not called.
        ResultGroupSubscribeInfo.SubscribeInfo info = Objects.requireNonNull(result.getSubscribe());
        getContext().getReaderService().onGroupSubscribeInfo(shareUuid, info.getGroupName(), info.getShareName());
    }

    @Override
    protected void reportError(ApiException e) {
        if (isDefaultHandled(e)) {
            super.reportError(e);
        } else {
            getContext().getReaderService().onGroupSubscribeInfoFailed(shareUuid, e);
        }
    }
}
