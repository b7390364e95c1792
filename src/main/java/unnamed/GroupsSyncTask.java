/*
 * Fetches details for the local groups marked as needing an update and writes the server's name,
 * master, shared and share-name values back into them. buildRequest sends the UUID list as the
 * body and marks the task skipped when that list is empty. onParsed then saves each returned group
 * with its modified flag cleared.
 */
package unnamed;

import com.cyvotra.mylbw.api.impl.dto.GroupDto;
import com.cyvotra.mylbw.api.impl.dto.ResultGroups;
import com.cyvotra.mylbw.model.Group;

import java.util.List;

public class GroupsSyncTask extends ResponseTask<ResultGroups> {

    GroupsSyncTask(ApiContext kb) {
        super(kb);
        setApiVersion(ServerConfig.ApiVersion.M4);
    }

    @Override
    protected void buildRequest(ServiceRequest bb) {
        setStore(getStoreProvider().getDefaultStore());
        GroupRepository store = getContext().getGroupRepository();

        targetClass = ResultGroups.class;
        bb.setHost("annotations");
        bb.setPath("getGroups");

        List<String> groupUUIDs = store.getUuidsNeedingUpdate();
        bb.setBodyObject(groupUUIDs);

        setSkipped(groupUUIDs.isEmpty());
    }

    @Override
    protected void onParsed(ResultGroups data) {
        DataStore store = getContext().getGroupRepository();

        for (GroupDto gd : data.getGroups()) {
            // Assumes each UUID returned by the server is already stored locally.
            Group g = (Group) store.findById(gd.getUuid());
            g.setName(gd.getName());
            g.setMaster(gd.isMaster());
            g.setShared(gd.isShared());
            g.setShareName(gd.getShareName());
            g.setModified(false);
            store.save(g);
        }
    }
}
