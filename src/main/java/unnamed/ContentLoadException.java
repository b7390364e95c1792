package unnamed;

/**
 * The content of a request could not be loaded.
 */
public class ContentLoadException extends Exception {

    public ContentLoadException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is reported with the message.
     */
    public ContentLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
