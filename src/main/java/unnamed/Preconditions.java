/*
 * Returns its argument unchanged and throws a NullPointerException without a message when the
 * argument is null.
 */
package unnamed;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public final class Preconditions {
    @NonNullDecl
    public static <T> T requireNonNull(@NonNullDecl T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
