package unnamed;

import java.io.Closeable;
import java.io.IOException;

public final class CloseUtils {

    private CloseUtils() {
    }

    /**
     * Closes the resource if there is one; a failure to close is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null resource is skipped, so one that was never opened can be passed.
        if (closeable != null) {
            try {
                // Only IOException is swallowed; a runtime exception from close still propagates.
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a resource that cannot be closed
            }
        }
    }
}
