/*
 * Reports two boolean flags, a primary one and a secondary one.
 */
package unnamed;

public interface FlagPair {
    boolean isPrimary();

    boolean isSecondary();
}
