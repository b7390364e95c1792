package unnamed;

/**
 * {@link ApiService} backed by {@link System#currentTimeMillis()}
 */
public class SystemClock2 implements ApiService {
    /**
     * Gives the current wall-clock time in milliseconds.
     */
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
