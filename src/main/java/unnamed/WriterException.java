package unnamed;

/**
 * Thrown when a text can not be written as the barcode asked for.
 */
public class WriterException extends Exception {
    /**
     * Carries only a message, no cause.
     */
    public WriterException(String message) {
        super(message);
    }
}
