package unnamed;

/**
 * Told when an operation has finished.
 */
public interface CompletionCallback {

    void onSuccess();

    /**
     * The default does nothing, so an implementer may override onSuccess alone.
     */
    default void onError(Exception error) {}
}
