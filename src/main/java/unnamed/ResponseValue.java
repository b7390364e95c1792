package unnamed;

/**
 * The answer of the log server: how long to wait before the next request.
 */
public abstract class ResponseValue {
    /**
     * The value is in milliseconds.
     */
    public abstract long getNextRequestWaitMillis();
}
