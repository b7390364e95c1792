package unnamed;

/**
 * Error result of an SDK request as the library screens get it with a version's progress.
 */
public class ErrorResponse extends ApiException {

    public ErrorResponse(CacheStore task, String message) {
        super(task, message);
    }

    /**
     * Wraps the error a task failed with.
     */
    public ErrorResponse(ApiException error) {
        // Takes over the error type and message of the wrapped error and chains it.
        super(error.getErrorType(), error.getMessage(), error);
    }
}
