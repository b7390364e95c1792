package unnamed;

/**
 * Payload handed to {@link ProgressListener#onData}.
 */
public class ApiResult {
}
