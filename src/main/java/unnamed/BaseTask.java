package unnamed;

/**
 * Receiver of a call's status code; this base ignores it.
 */
public class BaseTask {
    /**
     * Does nothing here; subclasses override it to react to a status.
     */
    public void onStatusCode(int statusCode) {
    }
}
