package unnamed;

import com.cyvotra.mylbw.api.impl.dto.AnnotationsVersionResponse;
import com.cyvotra.mylbw.api.impl.dto.GroupInfoDto;
import com.cyvotra.mylbw.model.Group;

import java.util.HashMap;
import java.util.Map;

public class AnnotationsSyncTask2 extends ResponseTask<AnnotationsVersionResponse> {

    private final LoginSession versionStore;
    private boolean annotationsChanged = false;
    private boolean checked = false;
    private final GroupRepository groupStore;

    public AnnotationsSyncTask2(ApiContext kb) {
        super(kb);
        setApiVersion(ServerConfig.ApiVersion.M4);
        versionStore = getContext().getLoginSession();
        groupStore = getContext().getGroupRepository();
    }

    /**
     * Counts groups needing update: client groups absent on the server or with a different
     * version, plus server groups unknown to the client.
     */
    private int countChangedGroups(GroupInfoDto[] servergroups) {
        Map<String, Long> serverMap = new HashMap<String, Long>();

        // Duplicate server uuids keep only the last version seen.
        for (GroupInfoDto g : servergroups) {
            serverMap.put(g.getUuid(), g.getVersion());
        }

        int result = 0;
        for (Group clientGroup : groupStore.getAll()) {
            // Removing matched entries leaves only server-only groups in the map.
            Long serverVersion = serverMap.remove(clientGroup.getUuid());
            // Long.equals is used, so a client version that is not a Long with the same value
            // counts as changed.
            if (serverVersion == null || !serverVersion.equals(clientGroup.getVersion())) {
                // client group mising on server or  server's version is different => group should be updated
                result++;
            }
        }

        // now not removed items in servermap is newly group items
        result += serverMap.size();

        return result;
    }

    @Override
    protected void buildRequest(ServiceRequest bb) {
        setStore(getStoreProvider().getDefaultStore());
        targetClass = AnnotationsVersionResponse.class;
        bb.setMethod(ServiceRequest.HttpMethod.GET);
        bb.setHost("annotations");
        bb.setPath("annotationsVersion");
    }

    @Override
    protected void onParsed(AnnotationsVersionResponse data) {
        // The personal version is stored before group comparison so it is saved even if counting
        // throws.
        versionStore.setAnnotationsVersion(data.getPersonalVersion());
        int changed = countChangedGroups(data.getGroups());
        versionStore.setAnnotationsGroupsInvalid(changed);
        // The flag is only published to sync state in onFinish.
        annotationsChanged = getContext().getAnnotationRepository().getUnsyncedCount() > 0;
        checked = true;
    }

    /**
     * A check that found changes on the device or on the server goes on with the full sync.
     */
    @Override
    public void onFinish() {
        super.onFinish();
        boolean inSync = getContext().getReaderService().updateSyncState();
        if (checked && (!inSync || annotationsChanged)) {
            getContext().getReaderService().flushPendingChanges();
        }
    }

    @Override
    protected boolean shouldSkip() {
        // The stored annotations version is a number, so its text is never empty and the task runs.
        String annotationsVersion = String.valueOf(versionStore.getAnnotationsVersion());
        return annotationsVersion == null || annotationsVersion.isEmpty();
    }
}
