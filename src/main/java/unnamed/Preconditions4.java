/*
 * Null checks that return their argument, so they can wrap an assignment; the named form puts the
 * name in the exception message. Also gives a hash of a byte array's content.
 */
package unnamed;

import java.util.Arrays;

final class Preconditions4 {
    private Preconditions4() {
    }

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static <T> T checkNotNull(T reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name);
        }
        return reference;
    }

    /**
     * Hashes a byte array by content.
     */
    static int hashBytes(byte[] bytes) {
        return Arrays.hashCode(bytes);
    }
}
