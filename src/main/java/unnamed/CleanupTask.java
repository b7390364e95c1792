package unnamed;

import com.cyvotra.mylbw.model.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the downloaded data of every version marked CLEANUP_REQUESTED, one version after the
 * other.
 */
public class CleanupTask extends SequentialTaskRunner {

    public CleanupTask(ApiContext context) {
        super(context);
    }

    @Override
    protected List<CacheStore> createTaskList() {
        List<CacheStore> tasks = new ArrayList<>();
        // The ids are read once, when the list is built; versions marked afterwards are not in
        // this run.
        for (Long versionId : getContext().getVersionRepository().getIdsByState(Version.VersionState.CLEANUP_REQUESTED)) {
            // No marked versions gives an empty task list.
            tasks.add(new VersionCleanupTask(getContext(), versionId));
        }
        return tasks;
    }
}
