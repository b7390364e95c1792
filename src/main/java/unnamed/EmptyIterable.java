/*
 * Hands out the library's immutable empty list as an iterable of any type.
 */
package unnamed;

import java.util.Collections;

final class EmptyIterable {
    private EmptyIterable() {
    }

    static <T> Iterable<T> iterable() {
        return Collections.emptyList();
    }
}
