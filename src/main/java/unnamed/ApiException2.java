/*
 * Checked exception carrying an ApiError; each constructor funnels into the two-argument ApiError
 * form, which uses the error's message as the exception message.
 */
package unnamed;

public class ApiException2 extends Exception {

    ApiError error;

    public ApiException2(int errorCode, String message) {
        this(new ApiError(errorCode, message));
    }

    public ApiException2(int errorCode, String message, Exception exception) {
        this(new ApiError(errorCode, message),exception);
    }

    public ApiException2(ApiError error) {
        // Null cause means no cause is recorded.
        this(error, null);
    }

    public ApiException2(ApiError error, Exception exception) {
        super(error.getMessage(), exception);
        this.error = error;
    }

    public ApiError getError(){
        return this.error;
    }
}
