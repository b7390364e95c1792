/*
 * Checked exception whose cause-only constructor reuses the cause's message, so that cause must be
 * non-null.
 */
package unnamed;

public class ContentException extends Exception {
    public ContentException(String message, Throwable cause) {
        super(message, cause);
    }

    public ContentException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
