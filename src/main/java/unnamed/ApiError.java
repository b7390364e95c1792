/*
 * Immutable pair of a numeric error code and a message. Both are final, set only in the
 * constructor, and never checked for range or null.
 */
package unnamed;

/**
 * Error code and message carried by {@link ApiException2}.
 */
public class ApiError {
    private final int errorCode;
    private final String message;

    public ApiError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getMessage() {
        return this.message;
    }
}
