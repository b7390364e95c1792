/*
 * Reports two boolean states: whether something is active and whether it is locked.
 */
package unnamed;

public interface FlagSource2 {

    boolean isActive();

    boolean isLocked();
}
