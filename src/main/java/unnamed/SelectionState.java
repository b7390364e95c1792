/*
 * Lets callers ask whether an item may be selected or deleted.
 */
package unnamed;

public interface SelectionState {

    boolean isSelectable();

    boolean isDeletable();
}
