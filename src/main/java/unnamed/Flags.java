package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Marks that the observed configuration content changed since it was last read.
 */
final class Flags {
    /**
     * Atomic so that threads can set and clear it without a lock.
     */
    static final AtomicBoolean contentChanged = new AtomicBoolean();

    private Flags() {
    }
}
