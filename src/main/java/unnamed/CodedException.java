package unnamed;

/**
 * Checked exception made from a cause, or from a message and a numeric code.
 */
public class CodedException extends Exception {
    private final int code;

    public CodedException(Exception cause) {
        super(cause);
        // Built from a cause alone, the code is 0.
        this.code = 0;
    }

    public CodedException(String message, int code) {
        super(message);
        this.code = code;
    }
}
