package unnamed;

import com.cyvotra.mylbw.model.Group;

import java.util.List;

public interface GroupRepository extends DataStore<Group> {
    /** Groups renamed on the device and not yet sent. */
    List<Group> getModifiedGroups();

    /** Groups created on the device and not yet sent. */
    List<Group> getNewGroups();

    /** Uuids of groups deleted on the device and not yet sent. */
    List<String> getDeletedIds();

    /** Uuids of groups whose data must be fetched from the server. */
    List<String> getUuidsNeedingUpdate();

    /** Groups that are not deleted. */
    List<Group> getActiveGroups();

    /** Groups that are not deleted: the personal group first, then by name. */
    List<Group> getSortedGroups();

    /** Number of new, modified or deleted groups. */
    int countModified();
}
