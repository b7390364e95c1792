/*
 * Pair of boolean states an implementer reports: ready and active.
 */
package unnamed;

public interface FlagPair2 {
    boolean isReady();

    boolean isActive();
}
