/*
 * Reports two flags: whether something is enabled and whether it is selected.
 */
package unnamed;

public interface EnabledStateSource {
	boolean isEnabled();

	boolean isSelected();
}
