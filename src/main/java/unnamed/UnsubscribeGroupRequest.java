/*
 * M4 API task that posts the group uuid to the annotations/groups unsubscribe path. When the
 * response parses, it tells the reader listeners the group was removed.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.GroupUuidDto;

public class UnsubscribeGroupRequest extends ResponseTask<BaseResponse> {
    private final String groupUuid;

    public UnsubscribeGroupRequest( ApiContext context, String groupUuid) {
        super( context);
        setApiVersion( ServerConfig.ApiVersion.M4);
        this.groupUuid = groupUuid;
    }

    @Override
    protected void buildRequest( ServiceRequest req) {
        targetClass = BaseResponse.class;

        // Runs against the default store rather than a keyed one.
        setStore(getStoreProvider().getDefaultStore());
        req.setHost("annotations/groups");
        req.setPath("unsubscribe");
        GroupUuidDto dto = new GroupUuidDto();
        dto.setUuid( groupUuid);
        // The uuid is sent in a DTO body, not in the path.
        req.setBodyObject( dto);
    }

    @Override
    protected void onParsed(BaseResponse resp) {
        getContext().getReaderListeners().onGroupRemoved( groupUuid);
    }

    @Override
    protected void reportError( ApiException x) {
        // Errors the base class handles by default go to super.reportError. Any other error is
        // reported as a failed update of this group.
        if( isDefaultHandled( x)) {
            super.reportError( x);
        } else {
            getContext().getReaderListeners().onGroupUpdateFailed( groupUuid, x);
        }
    }

}
