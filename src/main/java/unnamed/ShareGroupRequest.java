/*
 * Requests share information for one annotation group. onPrepare loads the group by UUID.
 * buildRequest sends the UUID in a GroupUuidDto to path "shareInfo" under host
 * "annotations/groups" on the primary host. onParsed updates the stored group when the server
 * returns a share link, then notifies the reader listeners. When nobody is logged in, shouldSkip
 * throws an ApiException; errors that default handling does not take go to onShareInfoFailed.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GroupUuidDto;
import com.cyvotra.mylbw.api.impl.dto.ResultShareGroupInfo;
import com.cyvotra.mylbw.model.Group;

import java.util.Objects;

import lombok.SneakyThrows;

public class ShareGroupRequest extends ResponseTask<ResultShareGroupInfo> {

    private final String groupUuid;
    private final GroupRepository groupStore;

    /**
     * Set in onPrepare and read in onParsed, which depends on the prepare step having run first.
     */
    private Group group;

    public ShareGroupRequest(ApiContext session, String groupUuid) {
        super(session);
        setApiVersion(ServerConfig.ApiVersion.M4);
        this.groupUuid = groupUuid;
        groupStore = session.getGroupRepository();
    }

    @Override
    protected void buildRequest(ServiceRequest serviceRequest) {
        targetClass = ResultShareGroupInfo.class;
        setServerUrl(getServerConfig().getPrimaryHost());
        serviceRequest.setHost("annotations/groups");
        serviceRequest.setPath("shareInfo");
        final GroupUuidDto dto = new GroupUuidDto();
        dto.setUuid(groupUuid);
        serviceRequest.setBodyObject(dto);
    }

    @Override
    protected void onParsed(ResultShareGroupInfo params) {
        final ResultShareGroupInfo.ShareInfo info = params.getShare();
        String sharedLink = info.getShareLink();
        final String shareName = info.getShareName();
        // The group is written only when a non-empty link arrives and the stored state differs.
        // For example, if the group is already shared under name A and the server sends A, nothing
        // is written; if the server sends B, is_shared and share_name are updated.
        if (sharedLink != null && !sharedLink.isEmpty() && (!group.isShared() || !Objects.equals(group.getShareName(), shareName))) {
            group.setShared(true);
            group.setShareName(shareName);
            groupStore.updateFields(group, "is_shared", "share_name");
        }
        // Listeners are notified on every parse, even when the link is null or nothing changed.
        getContext().getReaderListeners().onShareInfoLoaded(groupUuid, sharedLink, shareName);
    }

    @Override
    protected void reportError(ApiException e) {
        if (isDefaultHandled(e)) {
            super.reportError(e);
        } else {
            getContext().getReaderListeners().onShareInfoFailed(groupUuid, e);
        }
    }

    @Override
    protected void onPrepare() {
        group = groupStore.findById(groupUuid);
    }

    /**
     * Lombok's SneakyThrows lets the ApiException below leave this method without a throws clause.
     */
    @SneakyThrows
    @Override
    protected boolean shouldSkip() {
        String login = getContext().getLoginSession().getLogin();
        if (login == null || login.isEmpty()) {
            throw new ApiException(this, "reader.not.logged.in");
        }
        return false;
    }
}
