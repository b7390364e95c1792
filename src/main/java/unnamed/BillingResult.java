/*
 * Pairs an in-app billing response code with a readable message; only code 0 counts as success.
 */
package unnamed;

/**
 * Represents an in-app billing operation result.
 */
public class BillingResult {
    int responseCode;
    String message;

    public BillingResult(final int responseCode, String message) {
        this.responseCode = responseCode;
        // A null or blank message becomes the code's description. Otherwise the description is
        // appended, so "Failed" with code 3 becomes "Failed (response: <description of 3>)".
        this.message = (message == null || message.trim().length() == 0) ?
                ResponseCodeText.describe(responseCode) :
                (message + " (response: " + ResponseCodeText.describe(responseCode) + ")");
    }

    public String getMessage() { return message; }
    public boolean isSuccess() { return responseCode == 0; }

    @Override
    public String toString() { return "IabResult: " + getMessage(); }
}
