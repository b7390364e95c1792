package unnamed;

/**
 * A database patch failed; the patches after it are not applied.
 */
public class PatchException extends Exception {
    /**
     * The only constructor, so every failure carries both a message and a cause.
     */
    public PatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
