/*
 * Declares a single query, isReady, reporting whether an implementer is ready.
 */
package unnamed;

public interface Checkable2 {
    boolean isReady();
}
