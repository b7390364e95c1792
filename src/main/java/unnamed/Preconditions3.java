/*
 * Static argument checks that return their input unchanged so they can wrap an expression,
 * throwing NullPointerException, with an optional message, when it is null.
 */
package unnamed;

public final class Preconditions3 {

    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * = requireNonNullWithMessage
     */
    public static <T> T requireNonNull(T reference, String message) {
        return requireNonNullWithMessage(reference, message);
    }

    public static <T> T requireNonNullWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        } else {
            return reference;
        }
    }

    /**
     * Returns nothing and throws IllegalStateException naming the class, e.g. "java.lang.String
     * must be set" for String.class.
     */
    public static <T> void requireSet(T reference, Class<T> manager) {
        if (reference == null) {
            throw new IllegalStateException(manager.getCanonicalName() + " must be set");
        }
    }
}
