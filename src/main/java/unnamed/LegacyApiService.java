package unnamed;

import android.os.SystemClock;

/**
 * {@link ApiService} counting from boot, which does not jump when the wall clock is set.
 */
public class LegacyApiService implements ApiService {
    @Override
    public long getTime() {
        // Milliseconds since boot, counting deep sleep too; only the difference between two
        // readings has meaning.
        return SystemClock.elapsedRealtime();
    }
}
