/*
 * Reports two flags: whether something is active and whether it is visible.
 */
package unnamed;

public interface ActiveStateSource {
	boolean isActive();

	boolean isVisible();
}
