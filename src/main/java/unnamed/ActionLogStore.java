package unnamed;

import com.cyvotra.mylbw.model.ActionLog;

/**
 * The stored usage statistics waiting for upload.
 */
public interface ActionLogStore extends DataStore<ActionLog> {
    /**
     * flush uses this to skip starting an upload when nothing is stored.
     */
    boolean isEmpty();
}
