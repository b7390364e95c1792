/*
 * Declares no members of its own; it is a Queue of E.
 */
package unnamed;

import java.util.Queue;

public interface ElementQueue<E> extends Queue<E> {
}
