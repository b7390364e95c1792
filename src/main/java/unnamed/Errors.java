package unnamed;

/**
 * Rethrows a failure of a scheduler hook or chain step unchecked.
 */
public final class Errors {

    private Errors() {
    }

    public static void report(Throwable error) {
        // Unchecked exceptions and errors are rethrown as they are; checked ones are wrapped in a
        // RuntimeException.
        if (error instanceof RuntimeException) {
            throw (RuntimeException) error;
        }
        if (error instanceof Error) {
            throw (Error) error;
        }
        throw new RuntimeException(error);
    }
}
