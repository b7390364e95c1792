/*
 * Sends the group uuid and share name as the body to host annotations/groups, path share, with API
 * version M4. A parsed result is announced to the reader listeners, first as shared and then with
 * its share link. Errors the base class does not handle by default go to onShareCreateFailed
 * instead.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GroupShareDto;
import com.cyvotra.mylbw.api.impl.dto.ResultShareGroup;

/**
 * Shares an annotation group under a share name (annotations/groups/share); the share link goes
 * to the reader listeners as onShareCreated.
 */
public class GroupShareRequest extends ResponseTask<ResultShareGroup> {

    private final String groupUuid;
    private final String shareName;

    public GroupShareRequest(ApiContext context, String groupUuid, String shareName) {
        super(context);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.groupUuid = groupUuid;
        this.shareName = shareName;
    }

    @Override
    protected void buildRequest(ServiceRequest request) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = ResultShareGroup.class;
        request.setHost("annotations/groups");
        request.setPath("share");
        GroupShareDto body = new GroupShareDto();
        body.setUuid(groupUuid);
        body.setShareName(shareName);
        request.setBodyObject(body);
    }

    @Override
    protected void onParsed(ResultShareGroup result) {
        ServiceListenerGroup listeners = getContext().getReaderListeners();
        // onGroupShared comes before onShareCreated, so listeners see the group as shared before
        // the link arrives.
        listeners.onGroupShared(groupUuid);
        listeners.onShareCreated(groupUuid, result.getShareLink());
    }

    @Override
    protected void reportError(ApiException error) {
        // Default-handled errors take only the base path; onShareCreateFailed is not called for
        // them.
        if (isDefaultHandled(error)) {
            super.reportError(error);
        } else {
            getContext().getReaderListeners().onShareCreateFailed(groupUuid, error);
        }
    }
}
