package unnamed;

import com.cyvotra.mylbw.api.impl.dto.BaseResponse;
import com.cyvotra.mylbw.api.impl.dto.GroupUuidDto;
import com.cyvotra.mylbw.model.Group;

/**
 * Stops sharing of a group on the server<br>
 * and updates the stored group on success
 *
 */

public class ShareGroupTask extends ResponseTask<BaseResponse> {
	private final String groupUuid;
	private final GroupRepository store;
	private Group group;

	public ShareGroupTask(ApiContext context, String groupUuid) {
		super(context);

		// Set in the constructor so the version is fixed before buildRequest builds the
		// request.
		setApiVersion(ServerConfig.ApiVersion.M4);
		this.groupUuid = groupUuid;
		store = context.getGroupRepository();
	}

	@Override
	protected void buildRequest(ServiceRequest request) {
		targetClass = BaseResponse.class;
		setServerUrl(getServerConfig().getPrimaryHost());
		request.setHost("annotations/groups");
		request.setPath("stopShare");
		GroupUuidDto dto = new GroupUuidDto();
		dto.setUuid(groupUuid);
		request.setBodyObject(dto);
	}

	@Override
	protected void onParsed(BaseResponse response) {
		// The group is looked up in onPrepare; if none is stored for the uuid this line throws.
		group.setShared(false);
		group.setShareName(null);
		store.updateFields(group, "is_shared", "share_name");
		getContext().getReaderListeners().onGroupUnshared(groupUuid);
	}

	@Override
	protected void reportError(ApiException e) {
		// Unrecoverable errors keep the base behaviour and are rethrown; others are only sent to
		// listeners as a failed stop.
		if (isDefaultHandled(e)) {
			super.reportError(e);
			return;
		}
		getContext().getReaderListeners().onGroupShareFailed(groupUuid, e);
	}

	@Override
	protected void onPrepare() {
		// Loaded in onPrepare, so the lookup runs even when the request later fails.
		group = store.findById(groupUuid);
	}
}
