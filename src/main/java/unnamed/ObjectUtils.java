package unnamed;

import java.util.Objects;

/**
 * Object helpers.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    // True when both are null or equal.
    public static boolean equal(Object first, Object second) {
        // When both are non-null, first.equals(second) decides.
        return Objects.equals(first, second);
    }
}
