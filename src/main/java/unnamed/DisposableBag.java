package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the handles of running async chains so they can be cancelled together.
 */
public class DisposableBag {

    /**
     * Guarded by this object's lock, since add and clear are synchronized.
     */
    private final List<ChainHandle> handles = new ArrayList<>();

    public synchronized void add(ChainHandle handle) {
        handles.add(handle);
    }

    /**
     * Cancels every held chain and forgets them.
     */
    public synchronized void clear() {
        for (ChainHandle handle : handles) {
            handle.cancel();
        }
        // Cleared after cancelling, so a second clear cancels nothing again.
        handles.clear();
    }
}
