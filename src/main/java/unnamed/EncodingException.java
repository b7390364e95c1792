package unnamed;

/**
 * An object could not be encoded.
 */
public class EncodingException extends Exception {
    /**
     * Carries only a message; no cause can be attached.
     */
    public EncodingException(String message) {
        super(message);
    }
}
