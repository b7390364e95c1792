package unnamed;

import com.cyvotra.mylbw.model.Group;

import java.util.List;

public interface GroupRepository extends DataStore<Group> {

    void clearGroups();

    List<Group> getAllGroups();

    int countGroups();

    void selectGroup(String groupName);

    List<Group> getActiveGroups();

    List<String> getGroupIds();

    void removeGroup(String groupName);

    List<Group> getPendingGroups();

    List<Group> getSortedGroups();

    boolean hasGroup(String groupName);

    List<String> getGroupNames();
}
